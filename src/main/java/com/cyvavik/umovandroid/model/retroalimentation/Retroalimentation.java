package com.cyvavik.umovandroid.model.retroalimentation;

import java.util.List;

/**
 * Retroalimentacao: ao executar uma atividade, copia respostas para um registro (local, agente,
 * tarefa, item ou registro de entidade customizada). Read from the activity task's JSON:
 * {"entity", "entityId", "executionMoment", "executeOnMobile", "operation": {"type":
 * "insert"|"update"|"insertOrUpdate", "alternativeIdentifierFromSectionFieldId", "criterias"},
 * "retroalimentationFields"}.
 */
public class Retroalimentation {

	private String entity;
	private long entityId;
	private int executionMoment;
	private boolean executeOnMobile;
	private Operation operation;
	private List<RetroalimentationFields> retroalimentationFields;

	public String getEntity() {
		return entity;
	}

	public long getEntityId() {
		return entityId;
	}

	public int getExecutionMoment() {
		return executionMoment;
	}

	/**
	 * This reads the executeOnMobile key.
	 */
	public boolean mustExecuteOnMobile() {
		return executeOnMobile;
	}

	public Operation getOperation() {
		return operation;
	}

	public List<RetroalimentationFields> getRetroalimentationFields() {
		return retroalimentationFields;
	}

	/**
	 * Only the exact string customEntityEntry matches, so a null or differently cased entity gives
	 * false.
	 */
	public boolean isEntityCustomEntityEntry() {
		return "customEntityEntry".equals(entity);
	}

	/**
	 * What the retroalimentation does with the records and how it finds those to update.
	 */
	public static class Operation {

		private String type;

		/**
		 * This stays 0 when it is never set.
		 */
		private long alternativeIdentifierFromSectionFieldId;

		private List<RetroalimentationCriteria> criterias;

		/**
		 * The three type checks exclude each other. A missing or unknown type makes all three
		 * false.
		 */
		public boolean isInsertOperation() {
			return "insert".equals(type);
		}

		public boolean isUpdateOperation() {
			return "update".equals(type);
		}

		public boolean isInsertOrUpdateOperation() {
			return "insertOrUpdate".equals(type);
		}

		public long getAlternativeIdentifierFromSectionFieldId() {
			return alternativeIdentifierFromSectionFieldId;
		}

		public List<RetroalimentationCriteria> getCriterias() {
			return criterias;
		}
	}
}
