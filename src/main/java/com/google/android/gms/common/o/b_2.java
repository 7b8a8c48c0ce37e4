package com.google.android.gms.common.o;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;

import com.google.android.gms.common.util.l_2;

public class b_2 {

    private final Context a;

    public b_2(Context context) {
        this.a = context;
    }

    /**
     * Retorna o ApplicationInfo correspondente ao packageName informado.
     *
     * @param packageName um application package name
     * @param flags       parâmetros adicionais repassados ao PackageManager
     * @return o ApplicationInfo da aplicação
     * @throws PackageManager.NameNotFoundException se o packageName informado não for encontrado
     */
    public ApplicationInfo a(String packageName, int flags)
        throws PackageManager.NameNotFoundException {

        return a.getPackageManager().getApplicationInfo(packageName, flags);
    }

    /**
     * Retorna o PackageInfo correspondente ao packageName informado.
     * @param packageName um application package name
     * @param flags parâmetros adicionais repassados ao PackageManager
     * @return o PackageInfo da aplicação
     * @throws PackageManager.NameNotFoundException se o packageName informado não for encontrado
     */
    public PackageInfo b(final String packageName, final int flags)
            throws PackageManager.NameNotFoundException {
        return a.getPackageManager().getPackageInfo(packageName, flags);
    }

    /**
     * Retorna o PackageInfo com as assinaturas (flag 64) do packageName informado.
     * Os parâmetros numéricos não são utilizados.
     *
     * @param applicationPackageName um application package name.
     * @return um PackageInfo contendo as assinaturas do pacote.
     * @throws PackageManager.NameNotFoundException se o applicationPackageName informado não for encontrado
     */
    public final PackageInfo a(final String applicationPackageName,
                                                             final int flags, final int apiVersion)
            throws PackageManager.NameNotFoundException {

        // The flags and apiVersion arguments are ignored; flag 64 is
        // PackageManager.GET_SIGNATURES, so the result always carries signatures.
        return a.getPackageManager().getPackageInfo(applicationPackageName, 64);
    }

    /**
     * Retorna a etiqueta legível para o usuário para o applicationPackageName informado.
     * @param applicationPackageName um application package name
     * @return a etiqueta definida para o applicationPackageName informado
     * @throws PackageManager.NameNotFoundException se o applicationPackageName informado não for encontrado
     */
    public CharSequence b(final String applicationPackageName)
            throws PackageManager.NameNotFoundException {
        // Flag 0 asks for no extra data; only the label is read, and a missing package throws
        // NameNotFoundException.
        return a.getPackageManager()
                .getApplicationLabel(a.getPackageManager().getApplicationInfo(applicationPackageName, 0));
    }

    /**
     * Obtém os pacotes associados ao uid informado.
     * @param uid o uid da aplicação
     * @return os nomes dos pacotes atribuídos ao uid.
     */
    public final String[] a(final int uid) {
        // PackageManager returns null when no package is tied to the uid, so callers must check
        // for it.
        return a.getPackageManager().getPackagesForUid(uid);
    }

    @TargetApi(19)
    public final boolean a(int uid, String packageName) {
        // When l_2.e() holds, AppOpsManager decides and throws SecurityException for a mismatch,
        // which maps to false.
        if (l_2.e()) {
            try {
                ((AppOpsManager)this.a.getSystemService("appops")).checkPackage(uid, packageName);
                return true;
            } catch (SecurityException exception) {
                return false;
            }
        } else {

            String[] packageNames = a.getPackageManager().getPackagesForUid(uid);
            // A null package name or an unknown uid yields false instead of a
            // NullPointerException.
            if (packageName != null && packageNames != null) {
                for(int i = 0; i < packageNames.length; ++i) {
                    if (packageName.equals(packageNames[i])) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /**
     * Verifica se o processo chamador ou o próprio processo possui uma determinada permissão.
     * @param permission o nome da permissão a ser verificada.
     * @return {@link PackageManager#PERMISSION_GRANTED} se a permissão foi concedida,
     * {@link PackageManager#PERMISSION_DENIED} caso contrário.
     */
    public int a(String permission) {
        return a.checkCallingOrSelfPermission(permission);
    }

    /**
     * Verifica uma permissão específica para um pacote.
     *
     * @param permission The permission whose availability we are checking.
     * @param packageName The name of the package to be checked.
     * @return {@link PackageManager#PERMISSION_GRANTED} or {@link PackageManager#PERMISSION_DENIED}.
     */
    public int a(String permission, String packageName) {
        return a.getPackageManager().checkPermission(permission, packageName);
    }

    /**
     * True when the caller counts as an instant app: same-process calls defer to a_2, others need
     * l_2.i() to hold.
     */
    public boolean a() {
        String instantAppPackageName = null;
        // A call from inside this process is judged by the context itself, since getNameForUid
        // would name this app.
        if (Binder.getCallingUid() == Process.myUid()) {
            return a_2.a(this.a);
        }
        if (l_2.i()) {
            instantAppPackageName = a.getPackageManager().getNameForUid(Binder.getCallingUid());
            // getNameForUid may return null for an unknown uid, which is treated as not an instant
            // app.
            return instantAppPackageName != null ? a.getPackageManager().isInstantApp(instantAppPackageName) : false;
        }
        return false;
    }

}
