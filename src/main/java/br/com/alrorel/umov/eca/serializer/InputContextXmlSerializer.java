/*
 * Turns one InputContext into the XML text a connector receives, choosing the sections from the
 * connector's entry-parameter flags. serialize() drives the walk: it opens the document, always
 * writes the event, and then calls the writer for each enabled section. Every leaf value passes
 * through tag(), so each one is trimmed and a null becomes an empty element. Nested
 * id/alternativeIdentifier/description groups go through entity() or entityChildren(). Each
 * serialize() call builds its own serializer and StringWriter, so repeated calls return
 * independent strings.
 */
package br.com.alrorel.umov.eca.serializer;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.context.input.ActivityHistoryItem;
import br.com.alrorel.umov.eca.connector.context.input.Agent;
import br.com.alrorel.umov.eca.connector.context.input.ContextEntity;
import br.com.alrorel.umov.eca.connector.context.input.Event;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.connector.context.input.SectionField;
import br.com.alrorel.umov.eca.connector.context.input.ServiceLocal;
import br.com.alrorel.umov.eca.exception.EcaException;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;

import lib.xml.io.XmlSerializerImpl;

import org.xmlpull.v1.XmlSerializer;

/**
 * Escreve o contexto de entrada no XML que o conector recebe. O evento vai sempre; as outras
 * partes so quando o conector as pede e o contexto as tem:
 * <pre>
 * &lt;context&gt;
 *   &lt;event&gt;&lt;id/&gt;&lt;workspace/&gt;&lt;connectorParameter/&gt;
 *     &lt;dateTime&gt;yyyy-MM-dd HH:mm:ss&lt;/dateTime&gt;          (entryParameterWhen)
 *   &lt;/event&gt;
 *   &lt;agent&gt;&lt;id/&gt;&lt;alternativeIdentifier/&gt;&lt;login/&gt;&lt;name/&gt;&lt;/agent&gt;     (entryParameterWho)
 *   &lt;serviceLocal&gt;...&lt;/serviceLocal&gt;                         (entryParameterWhere)
 *   &lt;activityHistory&gt;                                        (entryParameterWhat)
 *     &lt;activityHistoryItem&gt;&lt;id/&gt;
 *       &lt;item&gt;, &lt;section&gt;: &lt;id/&gt;&lt;alternativeIdentifier/&gt;&lt;description/&gt;
 *       &lt;sectionField&gt;: the same, then &lt;type/&gt;&lt;visible/&gt;&lt;showAtCheckData/&gt;
 *       &lt;value/&gt;
 *       &lt;valueForExibition/&gt;                                  (entryParameterMobileAppearance)
 *     &lt;/activityHistoryItem&gt;...
 *   &lt;/activityHistory&gt;
 * &lt;/context&gt;
 * </pre>
 * serviceLocal has the children ActionStemac writes, in its order: id, alternativeIdentifier,
 * description, the address and contact fields, serviceLocalType / serviceLocalClassification /
 * local3Dimension (id, alternativeIdentifier, description; only when present), the record fields,
 * active, origin, insertDateTime, lastUpdateDateTime. A null value is written as an empty element.
 */
public class InputContextXmlSerializer {

	/**
	 * A new SimpleDateFormat is built from this pattern on each dateTime write, so no formatter
	 * state is shared between calls.
	 */
	private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private final Connector connector;

	private final InputContext inputContext;

	/**
	 * Only references are kept, so serialize() reads the context as it stands when called, not as
	 * it was at construction.
	 */
	public InputContextXmlSerializer(Connector connector, InputContext inputContext) {
		this.connector = connector;
		this.inputContext = inputContext;
	}

	/**
	 * A failure while writing is thrown as EcaException, which the adapter turns into an error
	 * result.
	 */
	public String serialize() {
		// These are local to the call, so a second serialize() starts from an empty document.
		XmlSerializer xml = new XmlSerializerImpl();
		StringWriter writer = new StringWriter();
		try {
			xml.setOutput(writer);
			xml.startDocument("UTF-8", true);
			xml.startTag("", "context");

			// The event element is written even when the event is null; writeEvent then emits an
			// empty event element.
			writeEvent(xml, inputContext.getEvent());
			// Both conditions must hold: with the flag on but no agent, no agent element is
			// written at all.
			if (isOn(connector.getEntryParameterWho()) && inputContext.getAgent() != null) {
				writeAgent(xml, inputContext.getAgent());
			}
			if (isOn(connector.getEntryParameterWhere()) && inputContext.getServiceLocal() != null) {
				writeServiceLocal(xml, inputContext.getServiceLocal());
			}
			// Unlike agent and serviceLocal there is no null check, so the list must be non-null
			// whenever this flag is on. An empty list still yields an empty activityHistory
			// element.
			if (isOn(connector.getEntryParameterWhat())) {
				xml.startTag("", "activityHistory");
				for (ActivityHistoryItem item : inputContext.getActivityHistory()) {
					writeActivityHistoryItem(xml, item);
				}
				xml.endTag("", "activityHistory");
			}

			// endDocument flushes the serializer into the writer, so it must come before
			// writer.toString().
			xml.endTag("", "context");
			xml.endDocument();
		} catch (IOException e) {
			throw new EcaException("Erro ao serializar o contexto de entrada: " + e.getMessage(), e);
		}
		return writer.toString();
	}

	private void writeEvent(XmlSerializer xml, Event event) throws IOException {
		xml.startTag("", "event");
		if (event != null) {
			tag(xml, "id", event.getId());
			tag(xml, "workspace", event.getWorkspace());
			tag(xml, "connectorParameter", event.getConnectorParameter());
			// dateTime needs both the when flag and a non-null date. The pattern gives zero-padded
			// fields on a 24-hour clock.
			if (isOn(connector.getEntryParameterWhen()) && event.getDateTime() != null) {
				tag(xml, "dateTime", new SimpleDateFormat(DATE_TIME_FORMAT).format(event.getDateTime()));
			}
		}
		xml.endTag("", "event");
	}

	private void writeAgent(XmlSerializer xml, Agent agent) throws IOException {
		xml.startTag("", "agent");
		tag(xml, "id", agent.getId());
		tag(xml, "alternativeIdentifier", agent.getAlternativeIdentifier());
		tag(xml, "login", agent.getLogin());
		tag(xml, "name", agent.getName());
		xml.endTag("", "agent");
	}

	private void writeActivityHistoryItem(XmlSerializer xml, ActivityHistoryItem item) throws IOException {
		xml.startTag("", "activityHistoryItem");
		tag(xml, "id", item.getId());
		entity(xml, "item", item.getItem());
		entity(xml, "section", item.getSection());
		SectionField field = item.getSectionField();
		// A missing sectionField writes nothing. A present one gets the three entity children
		// first, then type, visible and showAtCheckData, in that order.
		if (field != null) {
			xml.startTag("", "sectionField");
			entityChildren(xml, field);
			tag(xml, "type", field.getType());
			tag(xml, "visible", field.getVisible());
			tag(xml, "showAtCheckData", field.getShowAtCheckData());
			xml.endTag("", "sectionField");
		}
		tag(xml, "value", item.getValue());
		// value is always written, and valueForExibition only when the mobile appearance flag is
		// on.
		if (isOn(connector.getEntryParameterMobileAppearance())) {
			tag(xml, "valueForExibition", item.getValueForExibition());
		}
		xml.endTag("", "activityHistoryItem");
	}

	private void writeServiceLocal(XmlSerializer xml, ServiceLocal sl) throws IOException {
		xml.startTag("", "serviceLocal");
		tag(xml, "id", sl.getId());
		tag(xml, "alternativeIdentifier", sl.getAlternativeIdentifier());
		tag(xml, "description", sl.getDescription());
		tag(xml, "geoCoordinate", sl.getGeoCoordinate());
		tag(xml, "corporateName", sl.getCorporateName());
		tag(xml, "streetType", sl.getStreetType());
		tag(xml, "street", sl.getStreet());
		tag(xml, "streetNumber", sl.getStreetNumber());
		tag(xml, "streetComplement", sl.getStreetComplement());
		tag(xml, "zipCode", sl.getZipCode());
		tag(xml, "cellphoneIdd", sl.getCellphoneIdd());
		tag(xml, "cellphoneStd", sl.getCellphoneStd());
		tag(xml, "cellphoneNumber", sl.getCellphoneNumber());
		tag(xml, "phoneIdd", sl.getPhoneIdd());
		tag(xml, "phoneStd", sl.getPhoneStd());
		tag(xml, "phoneNumber", sl.getPhoneNumber());
		tag(xml, "email", sl.getEmail());
		tag(xml, "cityNeighborhood", sl.getCityNeighborhood());
		tag(xml, "city", sl.getCity());
		tag(xml, "state", sl.getState());
		tag(xml, "country", sl.getCountry());
		tag(xml, "observation", sl.getObservation());
		entity(xml, "serviceLocalType", sl.getServiceLocalType());
		entity(xml, "serviceLocalClassification", sl.getServiceLocalClassification());
		entity(xml, "local3Dimension", sl.getLocal3Dimension());
		// The array index sets the element's suffix, so these arrays must list the getters in
		// order. For example, index 0 of complements becomes recordComplement1 and index 9 becomes
		// recordComplement10.
		String[] numbers = { sl.getRecordNumber1(), sl.getRecordNumber2(), sl.getRecordNumber3(), sl.getRecordNumber4(), sl.getRecordNumber5() };
		String[] complements = { sl.getRecordComplement1(), sl.getRecordComplement2(), sl.getRecordComplement3(), sl.getRecordComplement4(), sl.getRecordComplement5(),
				sl.getRecordComplement6(), sl.getRecordComplement7(), sl.getRecordComplement8(), sl.getRecordComplement9(), sl.getRecordComplement10() };
		String[] dates = { sl.getRecordDate1(), sl.getRecordDate2(), sl.getRecordDate3(), sl.getRecordDate4(), sl.getRecordDate5() };
		String[] values = { sl.getRecordValue1(), sl.getRecordValue2(), sl.getRecordValue3(), sl.getRecordValue4(), sl.getRecordValue5() };
		// The order of these four calls fixes the element order: all five recordNumber elements,
		// then the ten recordComplement elements, then recordDate, then recordValue.
		numbered(xml, "recordNumber", numbers);
		numbered(xml, "recordComplement", complements);
		numbered(xml, "recordDate", dates);
		numbered(xml, "recordValue", values);
		tag(xml, "active", sl.getActive());
		tag(xml, "origin", sl.getOrigin());
		tag(xml, "insertDateTime", sl.getInsertDateTime());
		tag(xml, "lastUpdateDateTime", sl.getLastUpdateDateTime());
		xml.endTag("", "serviceLocal");
	}

	/** Writes name1, name2, ... in order. */
	private void numbered(XmlSerializer xml, String name, String[] values) throws IOException {
		// For name "recordDate", i = 0 writes recordDate1 and i = 4 writes recordDate5. A null
		// entry is still written, as an empty element.
		for (int i = 0; i < values.length; i++) {
			tag(xml, name + (i + 1), values[i]);
		}
	}

	/** Writes nothing when the entity is absent. */
	private void entity(XmlSerializer xml, String name, ContextEntity entity) throws IOException {
		// An absent entity writes no element at all, whereas tag() writes an empty element for a
		// null value.
		if (entity != null) {
			xml.startTag("", name);
			entityChildren(xml, entity);
			xml.endTag("", name);
		}
	}

	private void entityChildren(XmlSerializer xml, ContextEntity entity) throws IOException {
		tag(xml, "id", entity.getId());
		tag(xml, "alternativeIdentifier", entity.getAlternativeIdentifier());
		tag(xml, "description", entity.getDescription());
	}

	private void tag(XmlSerializer xml, String name, Object value) throws IOException {
		xml.startTag("", name);
		// A null value becomes empty text, and any other value is written as its toString() with
		// surrounding whitespace trimmed. For example, Boolean.TRUE gives "true" and " abc " gives
		// "abc".
		xml.text(value == null ? "" : value.toString().trim());
		xml.endTag("", name);
	}

	private boolean isOn(Boolean flag) {
		// A null flag counts as off, so a connector that never set a flag leaves that section out.
		return flag != null && flag.booleanValue();
	}
}
