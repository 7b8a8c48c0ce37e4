/*
 * Builds an Android intent that hands control to an external application, chosen by an integer
 * action code given to the constructor. run maps the code to an intent action string and attaches
 * the intent to the result. For the activity code, it first attaches an XML context describing the
 * current task's location. For the extras code, it attaches an XML context holding the current
 * agent and workspace. For the quit code, it sets a clear-top flag. Two serializers are used: the
 * location context is written by hand through serializeToXML and createWhereTag. The agent context
 * goes through InputContextXmlSerializer, configured by the fixed StemacDefaultConnector.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.context.input.Event;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.connector.context.input.ServiceLocal;
import br.com.alrorel.umov.eca.serializer.InputContextXmlSerializer;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.eca.binder.AgentBinder;
import com.cyvavik.umovandroid.model.eca.binder.LocationBinder;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.io.IOException;
import java.io.StringWriter;

import lib.xml.io.XmlSerializerImpl;

import org.xmlpull.v1.XmlSerializer;

public class ActionStemac extends ActionBehavior {
	
	/**
	 * Action codes accepted by the constructor; run maps each one to an intent action string, and
	 * it rejects any other value.
	 */
	public static final int ACTION_STEMAC_ACTIVITY = 1;
	public static final int ACTION_STEMAC_EXTRAS = 2;
	public static final int ACTION_STEMAC_QUIT = 3;
	
	/**
	 * Action code fixed at construction; the default 0 matches no case, so an instance left unset
	 * only shows the error message.
	 */
	private int action = 0;
	
	public ActionStemac(Activity activity, int args) {
		super(activity, false);
		
		this.action = args;
	}

	@Override
	public void run() {
		
		// Remains null only on the default path, which returns before the intent is built.
		String intentCall = null;
		switch (action) {
		
		case ACTION_STEMAC_ACTIVITY:
			intentCall = "StemacActivity";
			break;
		
		case ACTION_STEMAC_EXTRAS:
			intentCall = "StemacExtras";
			break;
		
		case ACTION_STEMAC_QUIT:
			intentCall = "StemacQuit";
			break;
			

		// Unknown codes, for example 0 or 4, show an error and return before any intent exists, so
		// no intent is set on the result.
		default:
			showMessage("Invalid intent action. Please contact the support!");
			return;
		}
		
		// The string becomes the intent's action, so code 2 yields an intent with action
		// StemacExtras; no component is named, so the system resolves the target from the action.
		Intent intent = new Intent(intentCall);
				
		// isLibraryExists returns true for any intent, so the intent is always configured here and
		// set on the result.
		if (this.isLibraryExists(intent)) {
			
			if (this.action == ACTION_STEMAC_ACTIVITY) {
				//Carrega as informações para o contexto
				InputContext context = new InputContext();
				// Only the current task's location goes into this context, through LocationBinder;
				// getCurrentTask must not be null here, or this line throws.
				context.setServiceLocal(LocationBinder.createBinder(TaskExecutionManager.getInstance().getCurrentTask().getLocation()));
				
				// This branch uses the hand-written serializer rather than
				// InputContextXmlSerializer; either way the XML goes under the extra key context.
				String xml = serializeToXML(context);
				intent.putExtra("context", xml);
			} else
				if (this.action == ACTION_STEMAC_QUIT) {
					// setFlags replaces any flags already on the intent; with CLEAR_TOP, if the
					// target activity is already running in the task, the activities above it are
					// finished instead of a new copy being stacked.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				} else
					if (this.action == ACTION_STEMAC_EXTRAS) {
						//Carrega as informações para o contexto
						InputContext context = new InputContext();
						
						Event event = new Event();
						// The workspace is read from index 1 of getLoginAndWorkspace, so that
						// array must have at least two entries and a current agent must exist.
						event.setWorkspace(TaskExecutionManager.getInstance().getCurrentAgent().getLoginAndWorkspace()[1]);
						context.setEvent(event);

						// The agent is bound from the same current agent that supplied the
						// workspace, so the event and the agent in the context agree.
						context.setAgent(new AgentBinder().createBinder(TaskExecutionManager.getInstance().getCurrentAgent()));
						
						// The connector only supplies the fixed settings that
						// InputContextXmlSerializer is given; the resulting string is stored under
						// the same context key as the activity branch.
						String xml = new InputContextXmlSerializer(new StemacDefaultConnector(), context).serialize();
						intent.putExtra("context", xml);
					}
							
			// The intent is only stored on the result; starting it is left to whatever consumes
			// the result.
			getResult().setIntent(intent);
		} else {
			showMessage("A aplicação a ser executada (" + intentCall + ") não está instalada no dispositivo. Por favor, entre em contato com o administrador do sistema.");						
		}
	}	
	
	/**
	 * Writes one serviceLocal element, with each scalar field as a child in a fixed order, each
	 * value passed through UMovUtils.nullValidade first; it writes nothing when the context has no
	 * service local.
	 */
	private void createWhereTag(InputContext c, XmlSerializer xml) throws IOException {

		if (c.getServiceLocal() != null) {
			ServiceLocal sl = c.getServiceLocal();
			
			xml.startTag("", "serviceLocal");
			
			xml.startTag("", "id");
			xml.text(UMovUtils.nullValidade(sl.getId()));
			xml.endTag("", "id");
			
			xml.startTag("", "alternativeIdentifier");
			xml.text(UMovUtils.nullValidade(sl.getAlternativeIdentifier()));
			xml.endTag("", "alternativeIdentifier");
			
			xml.startTag("", "description");
			xml.text(UMovUtils.nullValidade(sl.getDescription()));
			xml.endTag("", "description");
			
			xml.startTag("", "geoCoordinate");
			xml.text(UMovUtils.nullValidade(sl.getGeoCoordinate()));
			xml.endTag("", "geoCoordinate");
			
			xml.startTag("", "corporateName");
			xml.text(UMovUtils.nullValidade(sl.getCorporateName()));
			xml.endTag("", "corporateName");
			
			xml.startTag("", "streetType");
			xml.text(UMovUtils.nullValidade(sl.getStreetType()));
			xml.endTag("", "streetType");
			
			xml.startTag("", "street");
			xml.text(UMovUtils.nullValidade(sl.getStreet()));
			xml.endTag("", "street");
			
			xml.startTag("", "streetNumber");
			xml.text(UMovUtils.nullValidade(sl.getStreetNumber()));
			xml.endTag("", "streetNumber");
			
			xml.startTag("", "streetComplement");
			xml.text(UMovUtils.nullValidade(sl.getStreetComplement()));
			xml.endTag("", "streetComplement");
			
			xml.startTag("", "zipCode");
			xml.text(UMovUtils.nullValidade(sl.getZipCode()));
			xml.endTag("", "zipCode");
			
			xml.startTag("", "cellphoneIdd");
			xml.text(UMovUtils.nullValidade(sl.getCellphoneIdd()));
			xml.endTag("", "cellphoneIdd");
			
			xml.startTag("", "cellphoneStd");
			xml.text(UMovUtils.nullValidade(sl.getCellphoneStd()));
			xml.endTag("", "cellphoneStd");
			
			xml.startTag("", "cellphoneNumber");
			xml.text(UMovUtils.nullValidade(sl.getCellphoneNumber()));
			xml.endTag("", "cellphoneNumber");
			
			xml.startTag("", "phoneIdd");
			xml.text(UMovUtils.nullValidade(sl.getPhoneIdd()));
			xml.endTag("", "phoneIdd");
			
			xml.startTag("", "phoneStd");
			xml.text(UMovUtils.nullValidade(sl.getPhoneStd()));
			xml.endTag("", "phoneStd");
			
			xml.startTag("", "phoneNumber");
			xml.text(UMovUtils.nullValidade(sl.getPhoneNumber()));
			xml.endTag("", "phoneNumber");
			
			xml.startTag("", "email");
			xml.text(UMovUtils.nullValidade(sl.getEmail()));
			xml.endTag("", "email");
			
			xml.startTag("", "cityNeighborhood");
			xml.text(UMovUtils.nullValidade(sl.getCityNeighborhood()));
			xml.endTag("", "cityNeighborhood");
			
			xml.startTag("", "city");
			xml.text(UMovUtils.nullValidade(sl.getCity()));
			xml.endTag("", "city");
			
			xml.startTag("", "state");
			xml.text(UMovUtils.nullValidade(sl.getState()));
			xml.endTag("", "state");
			
			xml.startTag("", "country");
			xml.text(UMovUtils.nullValidade(sl.getCountry()));
			xml.endTag("", "country");
			
			xml.startTag("", "observation");
			xml.text(UMovUtils.nullValidade(sl.getObservation()));
			xml.endTag("", "observation");
			
			// The type, classification and 3-D sub-objects are optional: each is emitted with id,
			// description and alternativeIdentifier only when present, while every scalar field is
			// always written, so readers must tolerate these three being absent.
			if (sl.getServiceLocalType() != null) {
				xml.startTag("", "serviceLocalType");
				
				xml.startTag("", "id");
				xml.text(UMovUtils.nullValidade(sl.getServiceLocalType().getId()));
				xml.endTag("", "id");
				
				xml.startTag("", "description");
				xml.text(UMovUtils.nullValidade(sl.getServiceLocalType().getDescription()));
				xml.endTag("", "description");
				
				xml.startTag("", "alternativeIdentifier");
				xml.text(UMovUtils.nullValidade(sl.getServiceLocalType().getAlternativeIdentifier()));
				xml.endTag("", "alternativeIdentifier");
				
				xml.endTag("", "serviceLocalType");
			}
			
			if (sl.getServiceLocalClassification() != null) {
				xml.startTag("", "serviceLocalClassification");
				
				xml.startTag("", "id");
				xml.text(UMovUtils.nullValidade(sl.getServiceLocalClassification().getId()));
				xml.endTag("", "id");
				
				xml.startTag("", "description");
				xml.text(UMovUtils.nullValidade(sl.getServiceLocalClassification().getDescription()));
				xml.endTag("", "description");
				
				xml.startTag("", "alternativeIdentifier");
				xml.text(UMovUtils.nullValidade(sl.getServiceLocalClassification().getAlternativeIdentifier()));
				xml.endTag("", "alternativeIdentifier");
				
				xml.endTag("", "serviceLocalClassification");
			}
			
			if (sl.getLocal3Dimension() != null) {
				xml.startTag("", "local3Dimension");
				
				xml.startTag("", "id");
				xml.text(UMovUtils.nullValidade(sl.getLocal3Dimension().getId()));
				xml.endTag("", "id");
				
				xml.startTag("", "description");
				xml.text(UMovUtils.nullValidade(sl.getLocal3Dimension().getDescription()));
				xml.endTag("", "description");
				
				xml.startTag("", "alternativeIdentifier");
				xml.text(UMovUtils.nullValidade(sl.getLocal3Dimension().getAlternativeIdentifier()));
				xml.endTag("", "alternativeIdentifier");
				
				xml.endTag("", "local3Dimension");				
			}
			
			// Numbered record fields follow in groups: five numbers, ten complements, five dates
			// and five values, each as its own element.
			xml.startTag("", "recordNumber1");
			xml.text(UMovUtils.nullValidade(sl.getRecordNumber1()));
			xml.endTag("", "recordNumber1");
			
			xml.startTag("", "recordNumber2");
			xml.text(UMovUtils.nullValidade(sl.getRecordNumber2()));
			xml.endTag("", "recordNumber2");
			
			xml.startTag("", "recordNumber3");
			xml.text(UMovUtils.nullValidade(sl.getRecordNumber3()));
			xml.endTag("", "recordNumber3");
			
			xml.startTag("", "recordNumber4");
			xml.text(UMovUtils.nullValidade(sl.getRecordNumber4()));
			xml.endTag("", "recordNumber4");
			
			xml.startTag("", "recordNumber5");
			xml.text(UMovUtils.nullValidade(sl.getRecordNumber5()));
			xml.endTag("", "recordNumber5");
			
			xml.startTag("", "recordComplement1");
			xml.text(UMovUtils.nullValidade(sl.getRecordComplement1()));
			xml.endTag("", "recordComplement1");
			
			xml.startTag("", "recordComplement2");
			xml.text(UMovUtils.nullValidade(sl.getRecordComplement2()));
			xml.endTag("", "recordComplement2");
			
			xml.startTag("", "recordComplement3");
			xml.text(UMovUtils.nullValidade(sl.getRecordComplement3()));
			xml.endTag("", "recordComplement3");
			
			xml.startTag("", "recordComplement4");
			xml.text(UMovUtils.nullValidade(sl.getRecordComplement4()));
			xml.endTag("", "recordComplement4");
			
			xml.startTag("", "recordComplement5");
			xml.text(UMovUtils.nullValidade(sl.getRecordComplement5()));
			xml.endTag("", "recordComplement5");

			xml.startTag("", "recordComplement6");
			xml.text(UMovUtils.nullValidade(sl.getRecordComplement6()));
			xml.endTag("", "recordComplement6");
			
			xml.startTag("", "recordComplement7");
			xml.text(UMovUtils.nullValidade(sl.getRecordComplement7()));
			xml.endTag("", "recordComplement7");
			
			xml.startTag("", "recordComplement8");
			xml.text(UMovUtils.nullValidade(sl.getRecordComplement8()));
			xml.endTag("", "recordComplement8");
			
			xml.startTag("", "recordComplement9");
			xml.text(UMovUtils.nullValidade(sl.getRecordComplement9()));
			xml.endTag("", "recordComplement9");
			
			xml.startTag("", "recordComplement10");
			xml.text(UMovUtils.nullValidade(sl.getRecordComplement10()));
			xml.endTag("", "recordComplement10");
			
			xml.startTag("", "recordDate1");
			xml.text(UMovUtils.nullValidade(sl.getRecordDate1()));
			xml.endTag("", "recordDate1");
			
			xml.startTag("", "recordDate2");
			xml.text(UMovUtils.nullValidade(sl.getRecordDate2()));
			xml.endTag("", "recordDate2");
			
			xml.startTag("", "recordDate3");
			xml.text(UMovUtils.nullValidade(sl.getRecordDate3()));
			xml.endTag("", "recordDate3");
			
			xml.startTag("", "recordDate4");
			xml.text(UMovUtils.nullValidade(sl.getRecordDate4()));
			xml.endTag("", "recordDate4");
			
			xml.startTag("", "recordDate5");
			xml.text(UMovUtils.nullValidade(sl.getRecordDate5()));
			xml.endTag("", "recordDate5");
					
			xml.startTag("", "recordValue1");
			xml.text(UMovUtils.nullValidade(sl.getRecordValue1()));
			xml.endTag("", "recordValue1");
			
			xml.startTag("", "recordValue2");
			xml.text(UMovUtils.nullValidade(sl.getRecordValue2()));
			xml.endTag("", "recordValue2");
			
			xml.startTag("", "recordValue3");
			xml.text(UMovUtils.nullValidade(sl.getRecordValue3()));
			xml.endTag("", "recordValue3");
			
			xml.startTag("", "recordValue4");
			xml.text(UMovUtils.nullValidade(sl.getRecordValue4()));
			xml.endTag("", "recordValue4");
			
			xml.startTag("", "recordValue5");
			xml.text(UMovUtils.nullValidade(sl.getRecordValue5()));
			xml.endTag("", "recordValue5");
			
			// Status and audit timestamps close the element, after all record fields.
			xml.startTag("", "active");
			xml.text(UMovUtils.nullValidade(sl.getActive()));
			xml.endTag("", "active");
			
			xml.startTag("", "origin");
			xml.text(UMovUtils.nullValidade(sl.getOrigin()));
			xml.endTag("", "origin");
			
			xml.startTag("", "insertDateTime");
			xml.text(UMovUtils.nullValidade(sl.getInsertDateTime()));
			xml.endTag("", "insertDateTime");
			
			xml.startTag("", "lastUpdateDateTime");
			xml.text(UMovUtils.nullValidade(sl.getLastUpdateDateTime()));
			xml.endTag("", "lastUpdateDateTime");
			
			// Closing serviceLocal here keeps the nesting balanced inside the context element
			// opened by serializeToXML.
			xml.endTag("", "serviceLocal");			
		}
	}
	
    /**
     * Produces a complete XML document whose root is context, with serviceLocal as its only
     * possible child; when no service local is set, the result is an empty context element.
     */
    public String serializeToXML(InputContext c) {

      // A new serializer and StringWriter are created on each call, so no output is shared between
      // invocations.
      XmlSerializer xml = new XmlSerializerImpl();
      StringWriter xmlString = new StringWriter();

      try {
    	xml.setOutput(xmlString);
        // Declares UTF-8 encoding and standalone=true in the XML prolog; setOutput must come
        // before this call.
        xml.startDocument("UTF-8", true);

        xml.startTag("", "context");
          this.createWhereTag(c, xml);
        xml.endTag("", "context");
        
        // endDocument completes the output before the writer's text is read.
        xml.endDocument();
              
        return xmlString.toString();
      }
      catch (Exception ex) {
    	return ex.toString();
      }
    } 	
	
	/**
	 *  Sempre considera a biblioteca como disponível.
	 *  
	 * @param intent
	 * @return
	 */
	private boolean isLibraryExists(Intent intent) {
		return true;
	}

    /**
     * Connector passed to InputContextXmlSerializer for the extras intent: each getter returns a
     * constant (0, an empty string, the NUL character, false, or null for authentication data) and
     * each setter discards its argument, so values set on an instance are never kept.
     */
    class StemacDefaultConnector implements Connector{

		@Override
		public Long getId() {
			return 0L;
		}

		@Override
		public void setId(Long id) {
			
		}

		@Override
		public String getUri() {
			return "";
		}

		@Override
		public void setUri(String uri) {

		}

		@Override
		public Character getType() {
			return '\0';
		}

		@Override
		public void setType(Character type) {
			
		}

		@Override
		public Character getReturnType() {
			return '\0';
		}

		@Override
		public void setReturnType(Character returnType) {

		}

		@Override
		public void setDefaultReturnError(String error) {
			
		}

		@Override
		public String getDefaultReturnError() {
			return "";
		}

		@Override
		public String getAuthenticationData() {
			return null;
		}

		@Override
		public void setAuthenticationData(String authenticationData) {
		
		}

		@Override
		public Integer getTimeout() {
			return 0;
		}

		@Override
		public void setTimeout(Integer timeout) {
		
		}

		@Override
		public Integer getRetryNumber() {
			return 0;
		}

		@Override
		public void setRetryNumber(Integer retryNumber) {
			
		}

		@Override
		public Character getActionEntryParameter() {
			return '\0';
		}

		@Override
		public void setActionEntryParameter(Character actionEntryParameter) {
			
		}

		@Override
		public Boolean getEntryParameterWhat() {
			return false;
		}

		@Override
		public void setEntryParameterWhat(Boolean entryParameterWhat) {
		
		}

		@Override
		public Boolean getEntryParameterWhen() {
			return false;
		}

		@Override
		public void setEntryParameterWhen(Boolean entryParameterWhen) {
			
		}

		@Override
		public Boolean getEntryParameterWhere() {
			return false;
		}

		@Override
		public void setEntryParameterWhere(Boolean entryParameterWhere) {
		
		}

		@Override
		public Boolean getEntryParameterMobileAppearance() {
			return false;
		}

		@Override
		public void setEntryParameterMobileAppearance(
				Boolean entryParameterMobileAppearance) {
			
		}

		@Override
		public String getEntryParameterFree() {
			return "";
		}

		@Override
		public void setEntryParameterFree(String entryParameterFree) {
			
		}

		@Override
		public Integer getAPKAccessMode() {
			return 0;
		}

		@Override
		public void setAPKAccessMode(Integer apkAccessMode) {
			
		}

		@Override
		public String getSuccessfulMessage() {
			return "";
		}

		@Override
		public void setSuccessfulMessage(String successfulMessage) {
			
		}

		@Override
		public Character getTreatmentSuccess() {
			return '\0';
		}

		@Override
		public void setTreatmentSuccess(Character treatmentSuccess) {
			
		}

		@Override
		public Long getSuccessfulReturnCode() {
			return 0L;
		}

		@Override
		public void setSuccessfulReturnCode(Long successfulReturnCode) {
			
		}

		@Override
		public String getErrorMessage() {
			return "";
		}

		@Override
		public void setErrorMessage(String errorMessage) {
			
		}

		@Override
		public Character getTreatmentError() {
			return '\0';
		}

		@Override
		public void setTreatmentError(Character treatmentError) {
			
		}

		@Override
		public String getCallErrorMessage() {
			return "";
		}

		@Override
		public void setCallErrorMessage(String callErrorMessage) {
			
		}

		@Override
		public Character getCallErrorHandling() {
			return '\0';
		}

		@Override
		public void setCallErrorHandling(Character callErrorHandling) {
			
		}

		@Override
		public String getTimeoutErrorMessage() {
			return "";
		}

		@Override
		public void setTimeoutErrorMessage(String timeoutErrorMessage) {

		}

		@Override
		public Character getTimeoutHandlingError() {
			return '\0';
		}

		@Override
		public void setTimeoutHandlingError(Character timeoutHandlingError) {

		}

		@Override
		public Boolean isHashTokenParsingEnable() {
			return false;
		}

		@Override
		public void setHashTokenParsingEnable(Boolean isHashTokenParsingEnable) {
			
		}

		@Override
		public boolean isUseAuthorizationCode() {
			return false;
		}

		@Override
		public void setUseAuthorizationCode(boolean isUseAuthorizationCode) {

		}

		/**
		 * The only Boolean setting reported as true; every other entry-parameter flag and switch
		 * here returns false.
		 */
		@Override
		public Boolean getEntryParameterWho() {
			return true;
		}

		@Override
		public void setEntryParameterWho(Boolean entryParameterWho) {
			
		}
    	
    }
}
