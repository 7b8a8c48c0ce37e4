package com.cyvavik.umovandroid.lib.vo;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uma opcao escolhida numa lista: o codigo (alternativeId, o valor interno), a descricao (o valor
 * externo, mostrado) e o id do registro de origem (objectId). Stored in a field historical as
 * JSON {"alternativeId", "description", "objectId"}.
 */
public class SimpleModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String alternativeId = "";
	private String description = "";
	private String objectId = "";

	public String getAlternativeId() {
		return alternativeId;
	}

	public void setAlternativeId(String alternativeId) {
		this.alternativeId = alternativeId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public SimpleModel() {
	}

	public SimpleModel(String alternativeId, String description, String objectId) {
		this.alternativeId = alternativeId;
		this.description = description;
		this.objectId = objectId;
	}

	/**
	 * Internal value is the alternativeId and external value the description, so setExternalValue
	 * changes what toString shows.
	 */
	public String getInternalValue() {
		return alternativeId;
	}

	public String getExternalValue() {
		return description;
	}

	public void setExternalValue(String externalValue) {
		this.description = externalValue;
	}

	/**
	 * Missing keys read as empty texts.
	 */
	public void fromJsonObject(JSONObject jsonObject) {
		// Reads back what toJsonObject writes; an absent key gives "".
		alternativeId = jsonObject.optString("alternativeId", "");
		description = jsonObject.optString("description", "");
		objectId = jsonObject.optString("objectId", "");
	}

	public JSONObject toJsonObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			// org.json drops a key whose value is null, so a null field is written as an absent
			// key and read back as "".
			jsonObject.put("alternativeId", alternativeId);
			jsonObject.put("description", description);
			jsonObject.put("objectId", objectId);
		} catch (JSONException e) {
			// Keys are fixed and values are texts, so a JSONException is not expected; it becomes
			// unchecked.
			throw new IllegalStateException(e);
		}
		return jsonObject;
	}

	@Override
	public String toString() {
		// The shown text, so anything that lists SimpleModels by toString shows descriptions.
		return description;
	}
}
