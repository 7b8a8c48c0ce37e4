/*
 * Turns the XML text a connector returns into a Result. parse maps blank input to null and wraps
 * every failure in MalformedXmlException. Otherwise parseXml requires a result root and sends each
 * child through parseResultElement. That method fills code, type and message, collects entry
 * elements from entries, and passes dataset children of additional to AdditionalResultParser. The
 * Result also keeps the raw text as its content.
 */
package br.com.alrorel.umov.eca.serialization;

import br.com.alrorel.umov.eca.connector.context.output.Entry;
import br.com.alrorel.umov.eca.connector.context.output.Result;
import br.com.alrorel.umov.eca.exception.InvalidResultCodeException;
import br.com.alrorel.umov.eca.exception.MalformedXmlException;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

import lib.xml.pull.XmlPullReader;

/**
 * Serializador do xml com o resultado recebido pelo conector.
 * 
 */
public class ParserResult {

    private static final String RESULT_ENTRY_TAG       = "entry";

    private static final String RESULT_VALUE_TAG       = "value";

    private static final String RESULT_INTERNALVALUE_TAG    = "internalValue";

    private static final String ENTRIES_COLLECTION_TAG = "entries";

    private static final String RESULT_ROOT_TAG        = "result";

    private static final String ADDITIONAL_TAG         = "additional";

    private static final String ERROR_MALFORMED_XML    = "XML de retorno do conector com conteudo inesperado. Verifique as tags do XML de retorno.";

    private static final String CODE_TAG               = "code";

    private static final String MESSAGE_TAG            = "message";

    private static final String TYPE_TAG               = "type";

    /**
     * Only an entry tag is read, and other names are skipped without being read. Inside an entry,
     * <value>A</value><internalValue>1</internalValue> gives one Entry with value A and internal
     * value 1.
     */
    protected static void parseEntry(Result resultado, XmlPullReader xmlReader) {
        if( xmlReader.getName() != null &&
                xmlReader.getName().equals(RESULT_ENTRY_TAG) ) {
            xmlReader.require(2, null, RESULT_ENTRY_TAG);
            Entry entry = new Entry();
            while (xmlReader.nextTag() != 3) {
                parseEntryContent(entry, xmlReader);
            }

            xmlReader.require(3, null, RESULT_ENTRY_TAG);

            resultado.addEntry(entry);
        }
    }

    protected Result parseXml(String content) throws Exception {
        Result resultado = new Result();
        resultado.setContent(content);

        XmlPullReader xmlReader = new XmlPullReader();
        // getBytes and InputStreamReader both use the platform default charset, so the text is
        // encoded and decoded the same way.
        xmlReader.setInput(new InputStreamReader(new ByteArrayInputStream(content.getBytes())));

        xmlReader.nextTag();
        xmlReader.require(2, null, RESULT_ROOT_TAG);
        while(xmlReader.nextTag() != 3) {
            ParserResult.parseResultElement(resultado, xmlReader);
        }

        xmlReader.require(3, null, RESULT_ROOT_TAG);
        // Moves past the root and checks the next event with require(1, null, null). A mismatch
        // throws, and parse reports it as malformed.
        xmlReader.next();

        xmlReader.require(1, null, null);

        return resultado;
    }

    /**
     * null, "" and whitespace-only text return null instead of throwing.
     */
    public Result parse(String content) throws MalformedXmlException {

        if (isBlank(content))
            return null;

        try {
            return parseXml(content);
        } catch (Exception e) {
            // The fixed message comes first, then the cause's message, including
            // InvalidResultCodeException's.
            throw new MalformedXmlException(ERROR_MALFORMED_XML + 
                    "\n Exception Message: \n" + e.getMessage());
        }

    }

    /**
     * Tags other than value and internalValue are ignored.
     */
    protected static void parseEntryContent(Entry entry, XmlPullReader xmlReader) {
        if(xmlReader.getName() != null && xmlReader.getName().equals(RESULT_VALUE_TAG)) {
            entry.setValue(xmlReader.nextText());
        }
        else if(xmlReader.getName() != null && xmlReader.getName().equals(RESULT_INTERNALVALUE_TAG)) {
            entry.setInternalValue(xmlReader.nextText());
        }
    }

    protected static void parseResultElement(Result resultado, XmlPullReader xmlReader) throws Exception {
        if(xmlReader.getName() == null)
            return;

        if(xmlReader.getName().equals(CODE_TAG)) {
            String rawCodigo = xmlReader.nextText();
            Integer codigo = null;

            try {
                // Text such as "12a" fails parseInt and is rethrown as InvalidResultCodeException
                // with the parse error's message.
                codigo = new Integer(Integer.parseInt(rawCodigo));
            }
            catch(Exception e) {
                throw new InvalidResultCodeException(e.getMessage());
            }

            resultado.setCode(codigo);
        }
        else if(xmlReader.getName().equals(TYPE_TAG)) {
            resultado.setType(xmlReader.nextText());
        }
        else if(xmlReader.getName().equals(MESSAGE_TAG)) {
            resultado.setMessage(xmlReader.nextText());
        }
        else if(xmlReader.getName().equals(ENTRIES_COLLECTION_TAG)) {

            xmlReader.require(2, null, ENTRIES_COLLECTION_TAG);
            while(xmlReader.nextTag() != 3) {
                ParserResult.parseEntry(resultado, xmlReader );
            }

            xmlReader.require(3, null, ENTRIES_COLLECTION_TAG);
        }
        // A new AdditionalResultParser is made for each child, and each child must be a dataset
        // tag. All datasets add their data to the same Result.
        if(xmlReader.getName().equals(ADDITIONAL_TAG)) {
            xmlReader.require(2, null, ADDITIONAL_TAG);
            
            while(xmlReader.nextTag() != 3) {
                AdditionalResultParser dataSetParser = new AdditionalResultParser();
                dataSetParser.readAdditionalResult(resultado, xmlReader);
            }

            xmlReader.require(3, null, ADDITIONAL_TAG);
        }
    }

    protected boolean isBlank(String str) {
        return (str == null || str.trim().equals("") );
    }
}
