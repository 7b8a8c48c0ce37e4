package br.com.alrorel.umov.eca.connector.context.input;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Contexto de entrada de um conector: o evento, o agente (quem), o local de atendimento (onde) e
 * as respostas da atividade (o que). InputContextXmlSerializer escreve o XML que o conector
 * recebe.
 */
public class InputContext {

	/**
	 * Starts non-null, so getEvent() works on a fresh context.
	 */
	private Event event = new Event();

	private Agent agent;

	private ServiceLocal serviceLocal;

	/**
	 * Has no setter, so it is never null. getActivityHistory returns this live list, in the order
	 * items were added.
	 */
	private List<ActivityHistoryItem> activityHistory = new ArrayList<ActivityHistoryItem>();

	public Event getEvent() {
		return event;
	}

	public void setEvent(Event event) {
		this.event = event;
	}

	public Agent getAgent() {
		return agent;
	}

	public void setAgent(Agent agent) {
		this.agent = agent;
	}

	public ServiceLocal getServiceLocal() {
		return serviceLocal;
	}

	public void setServiceLocal(ServiceLocal serviceLocal) {
		this.serviceLocal = serviceLocal;
	}

	public List<ActivityHistoryItem> getActivityHistory() {
		return activityHistory;
	}

	public void addActivityHistoryItem(ActivityHistoryItem activityHistoryItem) {
		activityHistory.add(activityHistoryItem);
	}

	/**
	 * Valores dos hash tokens do parametro de entrada: cada resposta da atividade da o seu valor
	 * sob o identificador alternativo do seu campo, de modo que "#CAMPO#" vira a resposta do campo
	 * CAMPO. Respostas sem campo ou sem identificador alternativo ficam de fora.
	 */
	public Map<String, String> getHashTokensValues() {
		// Keys are unique: two answers for the same field keep the one that comes last in history
		// order.
		Map<String, String> values = new Hashtable<String, String>();
		for (ActivityHistoryItem item : activityHistory) {
			SectionField field = item.getSectionField();
			if (field != null && field.getAlternativeIdentifier() != null) {
				// A null answer becomes "" because Hashtable rejects null values.
				values.put(field.getAlternativeIdentifier(), item.getValue() == null ? "" : item.getValue());
			}
		}
		return values;
	}
}
