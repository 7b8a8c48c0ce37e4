package br.com.alrorel.umov.eca.connector.context.input;

/**
 * Uma resposta da atividade (o que: entryParameterWhat): o campo respondido, em que item e
 * secao, o valor gravado e o valor como aparece no mobile.
 */
public class ActivityHistoryItem {

	private Long id;

	private Item item;

	private Section section;

	private SectionField sectionField;

	/**
	 * Stored answer. getHashTokensValues uses it as the field's token value and turns null into
	 * "".
	 */
	private String value;

	/**
	 * Display form only. Hash token replacement reads value, not this field.
	 */
	private String valueForExibition;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	public Section getSection() {
		return section;
	}

	public void setSection(Section section) {
		this.section = section;
	}

	public SectionField getSectionField() {
		return sectionField;
	}

	public void setSectionField(SectionField sectionField) {
		this.sectionField = sectionField;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValueForExibition() {
		return valueForExibition;
	}

	public void setValueForExibition(String valueForExibition) {
		this.valueForExibition = valueForExibition;
	}
}
