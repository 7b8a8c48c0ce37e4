package br.com.alrorel.umov.eca.connector.context.output;

import java.util.ArrayList;
import java.util.List;

/**
 * Resultado de uma chamada de conector, lido do XML de retorno (ver ParserResult). Um resultado
 * de erro traz a mensagem em exceptionMessage.
 */
public class Result {

	private Integer code;

	private String type;

	private String message;

	private String content;

	private String exceptionMessage;

	/**
	 * Entries and the data set start out empty, so their getters never return null.
	 */
	private List<Entry> entries = new ArrayList<Entry>();

	private DataSet dataSet = new DataSet();

	public Result() {
	}

	/**
	 * Resultado de erro: o retorno padrao de erro do conector, quando houver, e a sua unica
	 * entrada.
	 */
	public Result(String defaultReturnError) {
		// A null or empty text leaves the result with no entries. Any other text becomes the one
		// entry.
		if (defaultReturnError != null && defaultReturnError.length() > 0) {
			Entry entry = new Entry();
			entry.setValue(defaultReturnError);
			addEntry(entry);
		}
	}

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getExceptionMessage() {
		return exceptionMessage;
	}

	public void setExceptionMessage(String exceptionMessage) {
		this.exceptionMessage = exceptionMessage;
	}

	/**
	 * Returns the list itself, so adding to it changes this result.
	 */
	public List<Entry> getEntries() {
		return entries;
	}

	public void addEntry(Entry entry) {
		entries.add(entry);
	}

	public DataSet getDataSet() {
		return dataSet;
	}
}
