package br.com.alrorel.umov.eca.connector;

import br.com.alrorel.umov.eca.connector.context.output.Result;
import br.com.alrorel.umov.eca.exception.MalformedXmlException;
import br.com.alrorel.umov.eca.http.ConnectorResponse;
import br.com.alrorel.umov.eca.serialization.ParserResult;

/**
 * Monta o Result de uma chamada de conector. Um Result de erro sempre traz o retorno padrao de
 * erro do conector e, em exceptionMessage, a mensagem a mostrar ao usuario.
 */
public class ResultBuilder {

	private static final String ERROR_EMPTY_RESPONSE = "O conector nao retornou conteudo.";

	private static final String ERROR_WRONG_CODE = "O conector retornou o code ";

	private ParserResult parserResult;

	public ResultBuilder(ParserResult parserResult) {
		this.parserResult = parserResult;
	}

	/**
	 * Le a resposta recebida. O resultado vale quando o seu code e o successfulReturnCode do
	 * conector; um code diferente da o erro com a errorMessage do conector (ou, sem ela, a
	 * mensagem do proprio resultado, ou o code recebido), e um XML malformado da o erro com a
	 * mensagem do parser. Uma resposta vazia so vale para um conector que nao espera retorno
	 * ('Z'); para os outros e um erro de chamada.
	 */
	public Result build(Connector connector, ConnectorResponse connectorResponse) {
		Result parsed;
		try {
			// parse may return null, which is handled below as an empty response.
			parsed = parserResult.parse(connectorResponse.getContent());
		} catch (MalformedXmlException e) {
			// Keeps the raw content on the error so the unparsable reply can still be inspected.
			return createError(connector, e.getMessage(), connectorResponse.getContent());
		}

		if (parsed == null) {
			// Only 'Z' connectors accept an empty reply. The Result returned here carries no code.
			if (isFireAndForget(connector)) {
				return new Result();
			}
			return createError(connector, firstNotEmpty(connector.getCallErrorMessage(), ERROR_EMPTY_RESPONSE), null);
		}

		// On success the parsed Result is returned as is, without the default error return.
		if (isSuccessful(connector, parsed)) {
			return parsed;
		}

		// Blank counts as empty. A whitespace-only errorMessage falls back to the parsed message,
		// then to ERROR_WRONG_CODE plus the code, e.g. code 7 gives "O conector retornou o code
		// 7".
		String message = firstNotEmpty(connector.getErrorMessage(), parsed.getMessage());
		Result error = createError(connector, firstNotEmpty(message, ERROR_WRONG_CODE + parsed.getCode()), parsed.getContent());
		// Copies code, type and message so callers still see what the connector actually returned.
		error.setCode(parsed.getCode());
		error.setType(parsed.getType());
		error.setMessage(parsed.getMessage());
		return error;
	}

	/**
	 * Result de uma chamada sem resposta: timeout leva a timeoutErrorMessage do conector, os
	 * demais erros a callErrorMessage. Sem mensagem configurada, fica o conteudo da resposta ou o
	 * nome do erro.
	 */
	public Result buildError(Connector connector, ConnectorResponse connectorResponse) {
		ResponseError error = connectorResponse.getError();
		// A null error is treated like a call error and uses callErrorMessage.
		String message = error == ResponseError.TIMEOUT ? connector.getTimeoutErrorMessage() : connector.getCallErrorMessage();
		message = firstNotEmpty(message, connectorResponse.getContent());
		// Last resort is the enum name, e.g. "URI_NOT_FOUND". With a null error and nothing
		// configured, the message stays blank or null.
		if (isEmpty(message) && error != null) {
			message = error.name();
		}
		return createError(connector, message, connectorResponse.getContent());
	}

	private Result createError(Connector connector, String message, String content) {
		Result result = new Result(connector.getDefaultReturnError());
		result.setExceptionMessage(message);
		result.setContent(content);
		return result;
	}

	private boolean isSuccessful(Connector connector, Result result) {
		Long successfulCode = connector.getSuccessfulReturnCode();
		// Compares longValue(), because == on two Long objects compares references outside the
		// small cached range.
		return result.getCode() != null && successfulCode != null
				&& result.getCode().longValue() == successfulCode.longValue();
	}

	private boolean isFireAndForget(Connector connector) {
		return connector.getReturnType() != null
				&& connector.getReturnType().charValue() == ReturnType.FIRE_AND_FORGET.getValue();
	}

	private String firstNotEmpty(String first, String second) {
		return isEmpty(first) ? second : first;
	}

	private boolean isEmpty(String text) {
		// A string of only spaces counts as empty, like null.
		return text == null || text.trim().length() == 0;
	}
}
