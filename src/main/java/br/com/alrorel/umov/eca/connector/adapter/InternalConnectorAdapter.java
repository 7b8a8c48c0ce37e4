/*
 * Runs a connector through an InternalTask instead of a network call. process gives the task the
 * connector, the serialized XML and the input context, then returns the task's response marked as
 * answered. Subclasses still supply the logging hooks.
 */
package br.com.alrorel.umov.eca.connector.adapter;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.ResponseError;
import br.com.alrorel.umov.eca.connector.task.InternalTask;
import br.com.alrorel.umov.eca.exception.InternalTaskExecutionException;
import br.com.alrorel.umov.eca.http.ConnectorResponse;

public abstract class InternalConnectorAdapter extends ConnectorAdapter {

    protected InternalTask internalTask;

    public InternalConnectorAdapter(Connector connector, InternalTask internalTask) {
        super(connector);
        this.internalTask = internalTask;
    }

    /**
     * Runs before each execute, since run refreshes serializedXml and inputContext before process
     * is called.
     */
    private void bindInternalTask() {
        this.internalTask.setConnector(this.connector);
        this.internalTask.setContext(this.serializedXml);
        this.internalTask.setInputContext(this.inputContext);
    }

    @Override
    public ConnectorResponse process() {

        ConnectorResponse connectorResponse = new ConnectorResponse();

        try {
            // keeps the checked catch clause below reachable for the compiler
            if (false) {
                throw (InternalTaskExecutionException) null;
            }
            bindInternalTask();
            connectorResponse = internalTask.execute();
            connectorResponse.hasResponse(true);
        }
        catch(InternalTaskExecutionException e){
            // A task failure becomes INTERNAL_TASK_ERROR with its message. hasResponse stays
            // unset, so ConnectorAdapter builds an error result and does not retry, because only
            // TIMEOUT is retried.
            connectorResponse.setError(ResponseError.INTERNAL_TASK_ERROR);
            connectorResponse.setContent(e.getMessage());
        }
        catch(Exception e) {
            connectorResponse.setError(ResponseError.NOT_MAPPED);
            connectorResponse.setContent(e.getMessage());
        }

        return connectorResponse;
    }
}
