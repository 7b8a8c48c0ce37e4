package com.cyvavik.umovandroid.lib.expressions.operand.connector;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.context.output.Result;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.util.StringUtils;
import com.cyvavik.umovandroid.model.eca.ConnectorImpl;
import com.cyvavik.umovandroid.service.eca.ConnectorService;
import com.cyvavik.umovandroid.service.eca.EcaService;

import java.util.List;

/**
 * This class represents any operand which represents a constant value that will
 * be received directly from a connector's request's response.
 */
@FormulaOperandToken("O")
public class ConnectorOperand extends Operand
{
    /**
     * Filled from formula argument 0 of an "O" token; it selects the connector looked up on each
     * evaluation.
     */
    @FormulaOperandArg(value = 0)
    private long connectorId;

    /**
     * Stays null until a lookup succeeds, so the description omits the name when the connector was
     * never found.
     */
    private String connectorName = null;

    private String errorMessage;

    private EcaService ecaService;

    private ConnectorService connectorService;

    /**
     * Converts the result from eca to an {@link ExpressionValue} object
     *
     * @param result
     * @return
     */
    private ExpressionValue convertEcaResponseToExpressionValue(
            final Result result, final ConnectorImpl connector)
    {
        String value;

        // Only a result whose code equals the connector's successful return code counts as valid;
        // a null code is always invalid.
        if (this.validateResult(result, connector))
        {
            // A valid result with no entries yields "" rather than failing; only the first entry's
            // value is used.
            value = result.getEntries().size() > 0 ? result.getEntries()
                    .get(0).getValue() : "";
        } else
        {
            // Without a default error return, the failure becomes an exception whose message
            // prefers the connector's own text, then the result's message, then a generic string.
            if (StringUtils.isEmpty(connector.getDefaultReturnError()))
            {
                if (!StringUtils.isEmpty(connector.getErrorMessage()))
                {
                    throw new RuntimeException(connector.getErrorMessage());
                } else if (!StringUtils.isEmpty(result.getMessage()))
                {
                    throw new RuntimeException(result.getMessage());
                } else
                {
                    throw new RuntimeException(getContext().getString(
                            R.string.formula_connector_invalid_result));
                }
            } else
            {
                // With a default error return configured, a failed call quietly evaluates to that
                // default instead of throwing.
                value = connector.getDefaultReturnError();
            }
        }

        // An entry may hold a null value; it becomes "" so the expression always receives a
        // string.
        if (value == null)
        {
            value = "";
        }

        return new ExpressionValue(value);
    }

    /**
     * Retrieves the connector by its id.
     *
     * @param connectorId the connector id
     * @return the Connector found
     */
    private ConnectorImpl getConnector(long connectorId)
    {
        ConnectorImpl connector = this.getConnectorService().retrieveById(
                connectorId);

        if (connector == null)
        {
            throw new RuntimeException(getContext().getString(
                    R.string.formula_connector_not_found));
        }

        return connector;
    }

    private String getConnectorName(long connectorId)
    {
        return this.getConnector(connectorId).getDescription();
    }

    /**
     * @param connector The connnector to be validated.
     * @return <b>true</b> if the connector is valid. <b>false</b> otherwise.
     */
    private boolean validateConnector(ConnectorImpl connector)
    {
        //Get the connector's return type
        char returnType = connector.getReturnType();

        //The connector is valid if:
        // type = '1'     AND
        // returnType of the connector is Alphanumeric or numeric.
		return  (connector.getType().charValue() == '1')
				&& (   (returnType == 'A' )
                    || (returnType == 'N' )  );
    }

    /**
     * Validates the result returned from Eca with the result's return code
     *
     * @param result    The result to be validated.
     * @param connector The connnector to be validated.
     * @return
     */
    private boolean validateResult(Result result, Connector connector)
    {
        // Starts false so a result without a code is treated as a failure.
        boolean isValid = false;
        if (result.getCode() != null)
            isValid = result.getCode().longValue() == connector.getSuccessfulReturnCode().longValue();

        return isValid;
    }

    @Override
    public ExpressionValue calculateValue()
    {
        final Exception ex;

        ExpressionValue expressionValue = null;
        try
        {
            // The name is resolved before the call so that, if the call fails later, the error
            // description can still name the connector.
            this.connectorName = this.getConnectorName(this.connectorId);

            expressionValue = this.callConnector(this.connectorId);
        } catch (final Exception e)
        {
            // Every failure, including connector not found or invalid, is absorbed here: the
            // message is kept for the description and the operand evaluates to "".
            this.errorMessage = e.getMessage();
            expressionValue = new ExpressionValue("");
            ex = e;

            // The toast is posted to the main looper because this method may run off the UI
            // thread; an empty message shows nothing.
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (!StringUtils.isEmpty(ex.getMessage()))
                    {
                        Toast.makeText(getContext(), ex.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        return expressionValue;
    }

    /**
     * Deterine the id of the connector and calls the service to retrieve the
     * connector.
     *
     * @return The {@link ExpressionValue}. It will be mostly an {@link String}
     * value.
     */
    public ExpressionValue callConnector(long connectorId)
    {
        // Throws when the id is unknown, before any validation.
        ConnectorImpl connector = this.getConnector(connectorId);

        // Check if the connector is valid
        if (!this.validateConnector(connector))
        {
            // Only connectors of type '1' returning 'A' or 'N' can feed a formula.
            throw new RuntimeException(getContext().getString(
                    R.string.formula_connector_invalid));
        }

        return this.callConnector(connector);
    }

    public long getConnectorId()
    {
        return connectorId;
    }

    /**
     * @return the connectorService
     */
    public ConnectorService getConnectorService()
    {
        // Created lazily from the context; a service set through the setter is used instead.
        if (this.connectorService == null)
        {
            this.connectorService = new ConnectorService(getContext());
        }
        return this.connectorService;
    }

    /**
     * @return the ecaService
     */
    public EcaService getEcaService()
    {
        if (this.ecaService == null)
        {
            this.ecaService = new EcaService(getContext());
        }
        return this.ecaService;
    }

    @Override
    public List<Long> getReferencedFieldIds()
    {
        return null;
    }

    @Override
    public String getOperandDescription()
    {
        String operandString;

        // Reads the value produced by calculateValue; on failure the text becomes "name
        // (message)", e.g. "Stock (timeout)", or just the message when no name was resolved.
        ExpressionValue expressionValue = this.getValue();

        if (expressionValue.isValid())
        {
            operandString = expressionValue.getDescription();
        } else
        {
            StringBuffer description = new StringBuffer();
            // A neat way to identify the field
            if (this.connectorName != null)
            {
                description.append(this.connectorName);
                description.append(" (");
            }

            description.append(this.errorMessage);

            if (this.connectorName != null)
            {
                description.append(")");
            }

            operandString = description.toString();
        }

        return operandString;
    }

    /**
     * @param connectorId the connectorId to set
     */
    public void setConnectorId(long connectorId)
    {
        this.connectorId = connectorId;
    }

    /**
     * @param connectorService the connectorService to set
     */
    public void setConnectorService(ConnectorService connectorService)
    {
        this.connectorService = connectorService;
    }

    /**
     * @param ecaService the ecaService to set
     */
    public void setEcaService(EcaService ecaService)
    {
        this.ecaService = ecaService;
    }

    /**
     * Call the connector passed into the parameter
     *
     * @param connector The {@link Connector}
     * @return The {@link ExpressionValue}. It will be mostly an {@link String}
     * value.
     */
    private ExpressionValue callConnector(ConnectorImpl connector)
    {
        Result result;

        ExpressionValue expressionValue;

        // Blocks until the connector answers, using the operand's task execution manager.
        result = this.getEcaService().callAsynchronousConnector(connector,
                this.getTaskExecutionManager());

        expressionValue = this.convertEcaResponseToExpressionValue(result,
                connector);

        return expressionValue;
    }
}
