package br.com.alrorel.umov.eca.connector;

import java.util.Map;

/**
 * Troca os hash tokens de um texto pelos seus valores: cada "#chave#" cujo nome esta no mapa
 * vira o valor dessa chave (um valor nulo vira ""). Tokens sem valor no mapa ficam como estao.
 */
public class HashTokenParser {

	public String replaceTokensByValues(String text, Map<String, String> values) {
		if (text == null || values == null) {
			return text;
		}
		String replaced = text;
		// Keys are applied in map order. A value that itself holds "#other#" can be replaced again
		// by a later entry.
		for (Map.Entry<String, String> token : values.entrySet()) {
			// A null value turns the token into "" instead of leaving "#key#" in place.
			String value = token.getValue() == null ? "" : token.getValue();
			replaced = replaced.replace(TOKEN_MARK + token.getKey() + TOKEN_MARK, value);
		}
		return replaced;
	}

	public static final String TOKEN_MARK = "#";
}
