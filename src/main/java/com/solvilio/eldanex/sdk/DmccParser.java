/*
 * Turns device bytes, fed one at a time through parseByte, into a DmccMessage by walking a state
 * machine over the header, an optional bracketed status, an escaped text payload, a CR LF footer
 * and an optional binary block. The header starts with two bars and may then carry a checksum-type
 * digit, a command id after a colon, a response id after a second colon and a send-mode flag after
 * a semicolon; it ends at '>' or at a '[' that opens a status code. After the footer the parser
 * waits until startBinary is called, and binary bytes then arrive through writeBinary or further
 * parseByte calls. Each parseByte call first resets the parser if the previous message finished or
 * failed, so one instance handles messages back to back.
 */
package com.solvilio.eldanex.sdk;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Parses DMCC formatted bytes received from a device.
 */
class DmccParser {

    /**
     * The parser state.
     */
    enum ParserState {

        /**
         * The parser is ready for input.
         */
        EMPTY,

        /**
         * The parser encountered an error.
         */
        ERROR,

        AT_HEADER_END, AT_MESSAGE_END,

        HEADER_BAR1,

        HEADER_BAR2, HEADER_CHECKSUM_TYPE,

        HEADER_COLON1, HEADER_COMMAND_ID,

        HEADER_SEMICOLON, HEADER_RESP_MODE_FLAG,

        HEADER_COMMAND_END, PAYLOAD, CHECKSUM,

        FOOTER_CR, FOOTER_LF,

        HEADER_COLON2,  HEADER_RESPONSE_ID,  STATUS_OPEN_BRACKET, STATUS_CODE,  STATUS_CLOSE_BRACKET, BINARY_DATA,

        HEADER_FIRST_NUM
    }

    /**
     * Current step of the state machine; parseByte returns it after each byte, and EMPTY, ERROR or
     * AT_MESSAGE_END make the next call start over.
     */
    private ParserState state;
    /**
     * Set from the header digit and read only when LF ends the footer.
     */
    private ChecksumType checksumType;
    /**
     * True after a lone backslash in the payload, until the next byte decides what it stands for.
     */
    private Boolean escaped;
    /**
     * Unescaped payload bytes held until LF; with XorAtFooter the last one is the checksum byte
     * and is removed at that point.
     */
    private List<Byte> payloadBytes;
    private Tracer listener;
    private DmccMessage response;
    private Charset charset;
    /**
     * Digits of the header number being read; it is shared by checksum type, command id, response
     * id and status code, and is cleared at the first digit of each except the checksum type,
     * which starts from the empty token that reset leaves.
     */
    private StringBuilder token;
    /**
     * Bytes still expected in BINARY_DATA; reaching 0 ends the message.
     */
    private int binaryRemaining;
    /**
     * Stored for callers through setBinaryLength and getBinaryLength and zeroed by reset; the
     * parser's own byte counting uses binaryRemaining instead.
     */
    private int binaryLength;

    /**
     * Creates an {@link DmccParser} object with the specified trace listener.
     *
     * @param listener a listener for trace messages; can be NULL to ignore trace messages
     */
    DmccParser(Tracer listener) {

        this.response = new DmccMessage();
        // Decodes both single header bytes and the finished payload.
        this.charset = Charset.forName("US-ASCII");
        this.token = new StringBuilder();
        this.payloadBytes = new ArrayList<>();
        // reset clears token and payloadBytes, so it must run after they are created; it also
        // replaces the response made above.
        this.reset();
        this.listener = listener;
    }

    /**
     * Returns the binary length.
     */
    int getBinaryLength() {
        return binaryLength;
    }

    /**
     * Returns the {@link DmccMessage} object being parsed.
     */
    DmccMessage getResponse() {
        return this.response;
    }

    /**
     * Returns the parser state.
     */
    ParserState getState() {

        return this.state;
    }

    /**
     * Resets the parser internal state to prepare for receiving a new DMCC message.
     */
    void reset() {

        this.checksumType = ChecksumType.NoChecksum;
        // A new message object is made rather than cleared, so a message taken through getResponse
        // before the reset keeps its contents.
        this.response = new DmccMessage();
        this.setState(ParserState.EMPTY);
        this.token.setLength(0);
        this.escaped = false;
        this.payloadBytes.clear();
        this.binaryRemaining = 0;
        this.binaryLength = 0;
    }

    void setBinaryLength(int i){

        binaryLength = i;
    }

    /**
     * Resets the parser if the previous call to parseByte completed the message or encountered a fatal error.
     */
    private void resetIfDone() {

        // Runs at the start of parseByte rather than at the end, so a finished message stays
        // readable through getResponse until the next byte arrives. FOOTER_LF is not cleared here,
        // so the parser stays there until startBinary or reset moves it on.
        if (state == ParserState.EMPTY || state == ParserState.AT_MESSAGE_END){
            this.reset();
        }

        if (state == ParserState.ERROR){
            this.reset();
        }
    }

    /**
     * Only digits reach the token, so failure here means the value exceeds int range, e.g.
     * 3000000000; logError then sets ERROR and parseByte skips its delimiter checks.
     */
    private Boolean parseCommandId(String text) {

        try {
            response.setCommandId(Integer.parseInt(text));
        }
        catch ( NumberFormatException exc) {
            logError(String.format("invalid command id: %s", text));
            return false;
        }

        return true;
    }

    /**
     * Follows the same overflow rule as parseCommandId.
     */
    private Boolean  parseResponseId(String text) {

        try {
            response.setResponseId(Integer.parseInt(text));
        }
        catch ( NumberFormatException exc) {
           logError(String.format("invalid response id: %s", text));
            return false;
        }

        return true;
    }

    void setState(ParserState state){

        this.state = state;
    }

    /**
     * Takes the whole digit run, so only exactly "0" or "1" is accepted; "01" or "10" fails and
     * sets ERROR.
     */
    private Boolean parseChecksumType(String text) {

        if (text.equals("0")) {
            this.checksumType = ChecksumType.NoChecksum;
        } else if (text.equals("1")) {
            this.checksumType = ChecksumType.XorAtFooter;
        } else {
            this.logError(String.format("invalid checksum type: %s", text));
            return false;
        }

        return true;
    }

    /**
     * DmccMessage.setStatusCode maps any int to a ResponseType, so an unknown code still parses
     * and only int overflow is an error here.
     */
    private Boolean parseStatusCode(String text) {

        try {
            response.setStatusCode(Integer.parseInt(text));
        }
        catch (NumberFormatException ex) {

            this.logError(String.format("invalid status code: %s", text));
            return false;
        }

        return true;
    }

    /**
     * Bytes compare as signed values, so control bytes and any byte of 0x80 or above are shown in
     * angle brackets while the rest are shown as the character itself. Logging the error also sets
     * ERROR.
     */
    private void logUnexpectedByte(Boolean header, byte b) {

        String byteStr = "<0x" + String.format("%02d", b) + ">";

        if (b >= ' ') {
            byteStr = new String(new byte[] { b }, charset); // normal printable character
        }

        this.logError(String.format("unexpected byte: %s (%s | is expected)", byteStr, header ? "first" : "second"));
    }

    /**
     * Unescapes payload bytes and detects the CR LF footer; it is called in PAYLOAD and FOOTER_CR
     * and for the first byte after the header.
     */
    private void handlePayloadByte(byte b) {

        switch (b) {

            case (byte) '\r':
                // Once in FOOTER_CR, a further CR is kept as payload data and the state stays
                // FOOTER_CR.
                if (state == ParserState.FOOTER_CR) {
                    this.payloadBytes.add(b);
                } else {
                    // A backslash still pending when CR arrives is kept as a literal backslash.
                    if (escaped) {
                        this.payloadBytes.add((byte)'\\');
                        escaped = false;
                    }
                    this.setState(ParserState.FOOTER_CR);
                }

                break;
            case (byte) '\n':
                // LF ends the message only right after an unescaped CR; anywhere else it is
                // ordinary payload.
                if (state == ParserState.FOOTER_CR) {
                    this.setState(ParserState.FOOTER_LF);

                    if (this.checksumType == ChecksumType.XorAtFooter) {

                        // An empty payload has no byte to give up as the checksum, so this is an
                        // error and no payload is stored.
                        if (this.payloadBytes.size() < 1) {
                            logError("missing checksum byte");
                        } else {
                            byte checksum = this.payloadBytes.get(this.payloadBytes.size() - 1);
                            this.payloadBytes.remove(this.payloadBytes.size() - 1);
                        }
                    }

                    // logError above replaces FOOTER_LF with ERROR, so this check keeps a failed
                    // message from getting a payload.
                    if (this.getState() != ParserState.ERROR) {
                        response.setPayload(new String(toByteArray(this.payloadBytes), charset));
                        this.payloadBytes.clear();
                    }
                } else {
                    this.payloadBytes.add(b);
                }
                break;

            // Two backslashes give one literal backslash; a single one waits for the next byte.
            case (byte) '\\':
                if (escaped) {
                    this.payloadBytes.add(b);
                    escaped = false;
                } else {
                    escaped = true;
                }
                break;

            default:
                if (escaped) {
                    // Example: a backslash then 'n' stores one LF byte, while a backslash then 'x'
                    // stores both bytes and only traces a warning, without setting ERROR.
                    switch (b) {
                        case 'r':
                            this.payloadBytes.add((byte) '\r');
                            break;
                        case 'n':
                            this.payloadBytes.add((byte) '\n');
                            break;
                        case 't':
                            this.payloadBytes.add((byte) '\t');
                            break;
                        case '"':
                            this.payloadBytes.add((byte) '"');
                            break;
                        case '|':
                            this.payloadBytes.add((byte) '|');
                            break;

                        default:
                            this.payloadBytes.add((byte) '\\');
                            this.payloadBytes.add(b);
                            this.log("DMCC parser", String.format("invalid escaped character: '%d', accepted as '\\%d'", b, b));
                            break;
                    }
                    escaped = false;
                } else {
                    // Outside an escape a byte is stored as is and the state does not change, even
                    // when it follows an unescaped CR; that CR itself is not stored and the state
                    // stays FOOTER_CR.
                    this.payloadBytes.add(b);
                }
        }
    }

    /**
     * Handles BINARY_DATA one byte at a time through parseByte; it shares binaryRemaining with
     * writeBinary, so the two paths can be mixed.
     */
    private void writeBinaryByte(byte b) {

        response.getBinaryData().write(b);
        --this.binaryRemaining;
        if (this.binaryRemaining == 0) {
            this.setState(ParserState.AT_MESSAGE_END);
        }
    }

    /**
     * Switches to binary mode after the text footer, and proposedLength sizes a fresh stream that
     * replaces the message's current one. A length of 0 or less ends the message at once with no
     * binary data.
     */
    void startBinary(int proposedLength) {

        if (proposedLength > 0) {
            this.binaryRemaining = proposedLength;
            response.setBinaryData(new ByteArrayOutputStream(this.binaryRemaining));
            this.setState(ParserState.BINARY_DATA);
        } else {
            this.setState(ParserState.AT_MESSAGE_END);
        }
    }

    /**
     * Bulk form of writeBinaryByte. Example: with 10 bytes left, writing 4 leaves 6 and writing 6
     * more ends the message, while writing 7 when 6 are left sets ERROR and writes nothing.
     */
    void writeBinary(byte[] data, int startIndex, int count) {

        if (this.binaryRemaining < count) {
            this.setState(ParserState.ERROR);
            return;
        }

        response.getBinaryData().write(data, startIndex, count);
        this.binaryRemaining -= count;
        if (this.binaryRemaining == 0) {
            this.setState(ParserState.AT_MESSAGE_END);
        }
    }

    /**
     * Every parse failure goes through here, so tracing and the switch to ERROR always happen
     * together; the next parseByte call then resets.
     */
    private void logError(String errorDescription) {

        String msg = String.format("parse error: %s", errorDescription);
        this.log("DMCC parser", msg);
        this.setState(ParserState.ERROR);
    }

    private void log(String tag, String message) {

        // With no listener, or a disabled one, messages are dropped and parsing is unaffected.
        if (listener != null && listener.isEnabled()) {
            this.listener.traceMessage(tag, message);
        }
    }

    /**
     * Feeds one byte and returns the state reached. Example for "||0:12>OK" then CR LF: the bars
     * give HEADER_BAR1 and HEADER_BAR2, '0' starts HEADER_FIRST_NUM, ':' sets NoChecksum and
     * HEADER_COLON1, '1' and '2' build command id 12 in HEADER_COMMAND_ID, '>' stores it and gives
     * HEADER_COMMAND_END, 'O' and 'K' go to the payload, CR gives FOOTER_CR and LF gives FOOTER_LF
     * with payload "OK".
     */
    ParserState parseByte(byte b) {

        resetIfDone();

        // US-ASCII turns a byte of 0x80 or above into the replacement character, which matches no
        // digit or delimiter below.
        String byteStr = new String(new byte[]{b}, charset);
        char charByte = byteStr.charAt(0);

        switch (state) {

            // Expecting "||nn"
            case EMPTY:

                // Any byte other than a bar before a header is an error, and the next call resets,
                // so the parser skips junk and resumes at the next bar.
                if (b == '|') {
                    this.setState(ParserState.HEADER_BAR1);
                } else {
                    this.logUnexpectedByte(true, b);
                }
                break;

            case HEADER_FIRST_NUM:

                // More digits extend the checksum-type token; the first non-digit ends it and must
                // be a header delimiter.
                if (Character.isDigit(charByte)) {
                    token.append(charByte);
                } else if (this.parseChecksumType(token.toString())) {
                    if (charByte == ':') {
                        this.setState(ParserState.HEADER_COLON1);
                    }
                    else if (charByte == ';') {
                        this.setState(ParserState.HEADER_SEMICOLON);

                    } else if (charByte == '>') {
                        response.setMessageType(MessageType.Command);
                        this.setState(ParserState.HEADER_COMMAND_END);

                    } else if (charByte == '[') {
                        response.setMessageType(MessageType.Response);
                        this.setState(ParserState.STATUS_OPEN_BRACKET);

                    } else {
                        this.logError(String.format("invalid character after header number: 0x%02X", b));
                    }
                }
                break;

            case HEADER_BAR1:

                if (b == '|') {
                    this.setState(ParserState.HEADER_BAR2);
                } else {
                    this.logUnexpectedByte(false, b);
                }
                break;

            case HEADER_BAR2:

                // Each field after the bars is optional: a digit starts the checksum type, and
                // each delimiter jumps straight to the part it opens.
                if (Character.isDigit(charByte)) {
                    token.append(charByte);
                    this.setState(ParserState.HEADER_FIRST_NUM);
                }
                else if (charByte == ':') {
                    this.setState(ParserState.HEADER_COLON1);
                }
                else if (charByte == ';') {
                    this.setState(ParserState.HEADER_SEMICOLON);
                }
                else if (charByte == '>') {
                    this.setState(ParserState.HEADER_COMMAND_END);
                }
                else if (charByte == '[') {
                    response.setMessageType(MessageType.Response);
                    this.setState(ParserState.STATUS_OPEN_BRACKET);
                }
                else {
                    this.logError(String.format("invalid character after second bar: 0x%02X", b));
                }
                break;

            case HEADER_COLON1:

                // Clearing the token drops the checksum digits before the command id is read.
                if (Character.isDigit(charByte)) {
                    token.setLength(0);
                    token.append(charByte);
                    this.setState(ParserState.HEADER_COMMAND_ID);
                }

                else if (charByte == ':') {
                    // A second colon right after the first skips the command id.
                    this.setState(ParserState.HEADER_COLON2);
                }

                else if (charByte == ';') {
                    this.setState(ParserState.HEADER_SEMICOLON);
                }

                else if (charByte == '>') {
                    response.setMessageType(MessageType.Command);
                    this.setState(ParserState.HEADER_COMMAND_END);
                }

                else if (charByte == '[') {
                    response.setMessageType(MessageType.Response);
                    this.setState(ParserState.STATUS_OPEN_BRACKET);
                }
                else {
                    this.logError(String.format("invalid character after header colon: 0x%02X", b));
                }
                break;

            case HEADER_SEMICOLON:
                // The send-mode flag is a single 0 or 1 and must be followed by '>', so a header
                // with this flag cannot carry a bracketed status.
                if (charByte == '1') {
                    response.setSendMode(ResponseMode.Send);
                    this.setState(ParserState.HEADER_RESP_MODE_FLAG);
                }
                else if (charByte == '0') {
                    response.setSendMode(ResponseMode.DoNotSend);
                    this.setState(ParserState.HEADER_RESP_MODE_FLAG);
                }

                else {
                    this.logError(String.format("invalid character after command id: 0x%02X", b));
                }
                break;

            case HEADER_COMMAND_ID:
                if (Character.isDigit(charByte)) {
                    token.append(charByte);

                } else if (this.parseCommandId(token.toString())) {
                    if (charByte == ':') {
                        this.setState(ParserState.HEADER_COLON2);
                    } else if (charByte == ';') {
                        this.setState(ParserState.HEADER_SEMICOLON);
                    } else if (charByte == '>') {
                        response.setMessageType(MessageType.Command);
                        this.setState(ParserState.HEADER_COMMAND_END);

                    } else if (charByte == '[') {
                        response.setMessageType(MessageType.Response);
                        this.setState(ParserState.STATUS_OPEN_BRACKET);

                    } else {
                        this.logError(String.format("invalid character after command id: 0x%02X", b));
                    }
                }
                break;

            case HEADER_COLON2:
                // A response id may follow the second colon; a third colon is not accepted.
                if (Character.isDigit(charByte)) {
                    token.setLength(0);
                    token.append(charByte);
                    this.setState(ParserState.HEADER_RESPONSE_ID);

                }
                else if (charByte == ';') {
                    this.setState(ParserState.HEADER_SEMICOLON);

                }

                else if (charByte == '>') {
                    response.setMessageType(MessageType.Command);

                    this.setState(ParserState.HEADER_COMMAND_END);
                }

                else if (charByte == '[') {
                    response.setMessageType(MessageType.Response);
                    this.setState(ParserState.STATUS_OPEN_BRACKET);

                }

                else {
                    this.logError(String.format("invalid character after header colon: 0x%02X", b));
                }
                break;

            case HEADER_RESPONSE_ID:
                if (Character.isDigit(charByte)) {
                    token.append(charByte);
                }

                else if (this.parseResponseId(token.toString())) {
                    if (charByte == ';') {
                        this.setState(ParserState.HEADER_SEMICOLON);

                    } else if (charByte == '>') {
                        response.setMessageType(MessageType.Command);

                        this.setState(ParserState.HEADER_COMMAND_END);
                    } else if (charByte == '[') {
                        response.setMessageType(MessageType.Response);
                        this.setState(ParserState.STATUS_OPEN_BRACKET);

                    } else {
                        this.logError(String.format("invalid character after response id: 0x%02X", b));
                    }
                }
                break;

            case HEADER_RESP_MODE_FLAG:
                if (charByte == '>') {
                    response.setMessageType(MessageType.Command);
                    this.setState(ParserState.HEADER_COMMAND_END);
                }
                else {
                    this.logError(String.format("invalid character after response mode flag: 0x%02X", b));
                }
                break;

            case HEADER_COMMAND_END:

                // The byte after '>' already belongs to the payload, so it goes through
                // handlePayloadByte instead of being dropped.
                this.setState(ParserState.PAYLOAD);

                // see if its an empty payload
                this.handlePayloadByte(b);
                break;


            case STATUS_OPEN_BRACKET:
                // A status needs at least one digit, so '[' followed directly by ']' is an error.
                if (Character.isDigit(charByte)) {
                    token.setLength(0);
                    token.append(charByte);
                    this.setState(ParserState.STATUS_CODE);

                } else {
                        this.logError(String.format("invalid character after opening bracket: 0x%02X", b));
                }
                break;

            case STATUS_CODE:
                // Digits build the code, and the first non-digit stores it and must be ']'; for
                // example "[42]" stores code 42 in the message.
                if (Character.isDigit(charByte)) {
                    token.append(charByte);
                }
                else if (this.parseStatusCode(token.toString())) {
                    if (charByte == ']'){
                        this.setState(ParserState.STATUS_CLOSE_BRACKET);
                    }
                    else {
                        this.logError(String.format("invalid character in status code: 0x%02X", b));
                    }
                }
                break;

            case STATUS_CLOSE_BRACKET:

                // As after '>', the first byte after ']' starts the payload.
                this.setState(ParserState.PAYLOAD);

                // see if its an empty payload
                this.handlePayloadByte(b);
                break;

            case PAYLOAD:

                this.handlePayloadByte(b);
                break;

            case FOOTER_CR:

                this.handlePayloadByte(b);
                break;

            // Bytes after the footer are ignored while the parser waits in FOOTER_LF for
            // startBinary or reset.
            case FOOTER_LF:
            case AT_MESSAGE_END:

                // nothing to do
                break;

            case BINARY_DATA:

                // Each byte counts binaryRemaining down until the message ends.
                this.writeBinaryByte(b);
                break;

            default:

                // States with no branch of their own, such as AT_HEADER_END and
                // HEADER_CHECKSUM_TYPE, end in ERROR.
                this.logError(String.format("invalid parser state: %s", state.toString()));
                break;
        }

        return this.getState();
    }

    /**
     * Unboxes the list in order into a new array of the same size, so an empty list gives an empty
     * array and an empty payload.
     */
    private byte[] toByteArray(List<Byte> bytes){

        byte[] ba = new byte[bytes.size()];
        Iterator<Byte> iterator = bytes.iterator();
        int i=0;

        while (iterator.hasNext()){
            ba[i++] = iterator.next();
        }

        return ba;
    }
}
