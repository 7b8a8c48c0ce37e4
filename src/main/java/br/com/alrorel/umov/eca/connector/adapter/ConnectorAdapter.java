/*
 * Runs one connector call for subclasses, which supply the transport in process and the logIn and
 * logOut hooks. run puts the connector's entry parameter into the input context, keeps that
 * context and serializes it to XML, because process reads inputContext and serializedXml.
 * executeProcess then calls process, repeating it on timeouts, and buildResult turns the final
 * ConnectorResponse into a Result. If that preparation throws EcaException, process is skipped and
 * the Result comes from the exception's messages. logIn and logOut run in both cases.
 */
package br.com.alrorel.umov.eca.connector.adapter;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.HashTokenParser;
import br.com.alrorel.umov.eca.connector.ResponseError;
import br.com.alrorel.umov.eca.connector.ResultBuilder;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.connector.context.output.Result;
import br.com.alrorel.umov.eca.exception.EcaException;
import br.com.alrorel.umov.eca.http.ConnectorResponse;
import br.com.alrorel.umov.eca.serialization.ParserResult;
import br.com.alrorel.umov.eca.serializer.InputContextXmlSerializer;

/**
 * 
 * Unifica as interfaces de cada conector, evitando replicar logicas.
 * 
 */
public abstract class ConnectorAdapter {

    protected InputContext inputContext;

    protected String serializedXml;

    protected Result result;

    protected Connector connector;

    /**
     * getConnectorResponse returns this empty instance until executeProcess replaces it with what
     * process returns.
     */
    protected ConnectorResponse connectorResponse;

    protected ResultBuilder resultBuilder;
    
    public ConnectorAdapter(Connector conector) {
        this.connector = conector;
        connectorResponse = new ConnectorResponse();
        resultBuilder = new ResultBuilder( new ParserResult() );
    }

    public abstract ConnectorResponse process();

    /**
     * Tokens are replaced only when isHashTokenParsingEnable is Boolean.TRUE, and a null flag
     * counts as off. The value is written into the context's event before run serializes the
     * context.
     */
    private void addConnectorParameter(InputContext context) {
        // obter o parametro de entrada do conector
        String parameterValue = getConnectorParameter();
        // verificar se tem filtro habilitado 
        if(connector.isHashTokenParsingEnable() != null && connector.isHashTokenParsingEnable().booleanValue()) {
            // se sim, tratar os tokens no parametro de entrada  
            parameterValue = new HashTokenParser().replaceTokensByValues(getConnectorParameter(), context.getHashTokensValues());
        } 
        // jogar no ContextoEntrada para ser transformado no XML dps
        context.getEvent().setConnectorParameter(parameterValue);
    }

    private void buildResult() {
        // A response marked as answered goes through build. Any other response, including one that
        // failed after all retries, goes through buildError.
        if(connectorResponse.hasResponse()) {
            result = resultBuilder.build(connector,connectorResponse);
        } else {
            result = resultBuilder.buildError(connector,connectorResponse);
        }
    }

    private void buildResultError(EcaException e) {
        if (e.getErrorMessages() != null) {
            // Each message is followed by a line break, so messages a and b give "a", newline,
            // "b", newline. The text is attached to a Result built from the connector's default
            // error return.
            StringBuffer mensagensErro = new StringBuffer();
            for(int i=0; i<e.getErrorMessages().size(); i++) {
                mensagensErro.append((String)e.getErrorMessages().get(i)).append("\n");
            }
            result = new Result( connector.getDefaultReturnError() );
            result.setExceptionMessage( mensagensErro.toString() );
        }
    }

    private void executeProcess() {
        // Retries are capped at three, and a null retry number gives none: 5 gives 3 and 2 gives
        // 2. A negative value gives no retry, because attempts-- > 0 fails. With 3 retries,
        // process can run up to four times.
        int attempts = connector.getRetryNumber() != null ? (connector.getRetryNumber() >= 3 ? 3 : connector.getRetryNumber()) : 0;
        boolean hasToRetry = false;
        do {
            connectorResponse = process();
            hasToRetry = false;
            // Only an unanswered response whose error is TIMEOUT is retried. The error is read
            // only when hasResponse is false.
            if (!connectorResponse.hasResponse() && ResponseError.TIMEOUT.getId() == connectorResponse.getError().getId()) {
                if (attempts-- > 0) {
                    hasToRetry = true;
                }
            }
            if (hasToRetry) {
                try {
                    // Waits half a second before the next attempt. If the wait is interrupted, the
                    // last response is rewritten as NOT_MAPPED and the loop ends.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    connectorResponse.setError(ResponseError.NOT_MAPPED);
                    connectorResponse.setContent(e.getMessage());
                    break;
                }
            }
        } while (hasToRetry);
    }

    public String getConnectorParameter() {
        return connector.getEntryParameterFree();
    }

    public ConnectorResponse getConnectorResponse() {
        return connectorResponse;
    }

    public Result getResult() {
        return result;
    }

    public Integer getTimeout() {
        return connector.getTimeout();
    }

    public String getUrl() {
        return connector.getUri();
    }

    protected abstract void logIn(InputContext contextoEntrada);

    protected abstract void logOut(Result resultado);

    protected void parseInputContextToXml(InputContext context) {
        InputContextXmlSerializer serializer = new InputContextXmlSerializer( connector, context );
        serializedXml = serializer.serialize();
    }

    public void run(InputContext contextoEntrada) {

        boolean parseContextHasFailed = false;
        try {
            // preparamos o conector tratando os tokens
            addConnectorParameter(contextoEntrada);

            // determinando o contexto de entrada
            inputContext = contextoEntrada;

            // Serializamos o Contexto para XML
            parseInputContextToXml(contextoEntrada);
        } 
        catch (EcaException e) {
            buildResultError(e);
            parseContextHasFailed = true;
        }

        // logIn gets the context even when preparation failed. logOut then gets whichever Result
        // was built.
        logIn(contextoEntrada);

        if(!parseContextHasFailed) {	
            executeProcess();
            buildResult();
        }

        logOut(result);
    }

}
