package com.cyvavik.umovandroid.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Respostas dadas na lista de itens aos campos editaveis de um item e ainda nao gravadas, por id
 * do campo.
 */
public class SectionFieldAnswersOnListItems {

	/**
	 * Created empty, and the getter returns this same map rather than a copy, so callers add and
	 * remove answers on it directly.
	 */
	private Map<Long, String> answersByFieldId = new HashMap<>();

	public Map<Long, String> getAnswersByFieldId() {
		return answersByFieldId;
	}
}
