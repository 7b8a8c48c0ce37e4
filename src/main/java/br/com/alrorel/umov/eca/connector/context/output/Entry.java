package br.com.alrorel.umov.eca.connector.context.output;

/**
 * Um valor retornado pelo conector: value e o que se mostra, internalValue o identificador
 * interno (obrigatorio nas listas).
 */
public class Entry {

	/**
	 * Both fields may be null. Nothing here enforces the list rule.
	 */
	private String value;

	private String internalValue;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getInternalValue() {
		return internalValue;
	}

	public void setInternalValue(String internalValue) {
		this.internalValue = internalValue;
	}
}
