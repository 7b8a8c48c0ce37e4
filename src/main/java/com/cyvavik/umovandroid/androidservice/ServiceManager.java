/*
 * Base class for started services that adds guarded start and stop helpers. startService asks the
 * subclass, through mustExecuteService, whether to run. It skips the start when single execution
 * is on and an instance of the concrete class is already running. Otherwise it lets the subclass
 * fill the intent through addDataToIntent and starts it. The legacy onStart callback forwards to
 * onStartService, and onDestroy forwards to onDestroyService.
 */
package com.cyvavik.umovandroid.androidservice;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class ServiceManager extends Service {

    /**
     * Define se será executado apenas uma instância do serviço.
     * **/
    private boolean singleExecution = true;

    /**
     * Compares running services against the concrete subclass's name.
     */
    private boolean isServiceRunning(Context context){
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE as the limit makes the ActivityManager return every running service,
        // so none are missed in the scan.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)){
            // getClass() is the runtime subclass, so each subclass checks only for its own
            // instances.
            if (service.service.getClassName().equals(getClass().getName())){
                return true;
            }
        }
        return false;
    }

    public boolean isSingleExecution() {
        return singleExecution;
    }

    public void setSingleExecution(boolean singleExecution) {
        this.singleExecution = singleExecution;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        onStartService(this,intent);
    }

    protected abstract boolean mustExecuteService(Context context);

    protected abstract void onStartService(Context context, Intent intent);

    protected void onDestroyService(){

    }

    protected void addDataToIntent(Intent intent){

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        onDestroyService();
    }

    public void stopService(Context context){
        // A stop is only sent when an instance was found running.
        if (isServiceRunning(context)) {
            Intent intent = new Intent(context, getClass());
            context.stopService(intent);
        }
    }

    public void startService(Context context, String... action){
        if (mustExecuteService(context)) {
            // With single execution off, a start is sent even if an instance is running; with it
            // on, which is the default, a start is sent only when none is running.
            if (!isSingleExecution() || !isServiceRunning(context)) {
                Intent intent = new Intent(context, getClass());

                // Only the first action argument is used. A call with none leaves the intent
                // without an action.
                if (action != null && action.length > 0) {
                    intent.setAction(action[0]);
                }
                addDataToIntent(intent);
                context.startService(intent);
            }
        }
    }
}
