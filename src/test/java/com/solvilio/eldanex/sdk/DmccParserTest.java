package com.solvilio.eldanex.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The parser's replies, results and error paths. */
public class DmccParserTest {

	/**
	 * Feeds the text byte by byte and returns the state after the last byte. For empty text it
	 * returns the current state.
	 */
	private static DmccParser.ParserState feed(DmccParser parser, String text) {
		DmccParser.ParserState state = parser.getState();
		for (byte b : text.getBytes(StandardCharsets.US_ASCII)) {
			state = parser.parseByte(b);
		}
		return state;
	}

	@Test
	public void replyAndResultHeaders() {
		DmccParser parser = new DmccParser(null);
		// The trailing "\r\n" brings the parser to FOOTER_LF, where a text reply ends.
		assertEquals(DmccParser.ParserState.FOOTER_LF, feed(parser, "||0:12[0]ON\r\n"));
		assertEquals(12, parser.getResponse().getCommandId());
		assertEquals(ResponseType.NO_ERROR, parser.getResponse().getStatus());
		assertEquals("ON", parser.getResponse().getPayload());

		parser.reset();
		// With "::" and no command id, the command id stays -1 and the number becomes the response
		// id. Status 3 is expected to map to XML_RESULT.
		assertEquals(DmccParser.ParserState.FOOTER_LF, feed(parser, "||::7[3]5\r\n"));
		assertEquals(-1, parser.getResponse().getCommandId());
		assertEquals(7, parser.getResponse().getResponseId());
		assertEquals(ResponseType.XML_RESULT, parser.getResponse().getStatus());
	}

	@Test
	public void badStatus() {
		DmccParser parser = new DmccParser(null);
		// a letter where the status code belongs
		assertEquals(DmccParser.ParserState.ERROR, feed(parser, "||0:3[x"));
		// an unclosed status
		parser.reset();
		assertEquals(DmccParser.ParserState.ERROR, feed(parser, "||0:3[101)"));
		// a number outside the protocol's statuses
		parser.reset();
		// A well-formed number outside the known statuses still parses to the end, and is only
		// marked INVALID_STATUS_CODE.
		assertEquals(DmccParser.ParserState.FOOTER_LF, feed(parser, "||0:3[42]\r\n"));
		assertEquals(ResponseType.INVALID_STATUS_CODE, parser.getResponse().getStatus());
		// the error statuses
		parser.reset();
		feed(parser, "||0:3[102]\r\n");
		assertEquals(ResponseType.INVALID_PARAM_OR_MISSING_FEATURE, parser.getResponse().getStatus());
		// after an error the next message parses again
		parser.reset();
		assertEquals(DmccParser.ParserState.ERROR, feed(parser, "||0:4[?"));
		// No reset after the ERROR: the next message still parses from its header.
		assertEquals(DmccParser.ParserState.FOOTER_LF, feed(parser, "||0:5[0]\r\n"));
		assertEquals(5, parser.getResponse().getCommandId());
	}

	@Test
	public void binaryLength() {
		DmccParser parser = new DmccParser(null);
		byte[] data = { 1, 2, 3, 4, 5 };

		// the whole length in chunks ends the message with the bytes
		feed(parser, "||::1[5]5\r\n");
		// startBinary follows the header, with the length the header announced.
		parser.startBinary(5);
		assertEquals(DmccParser.ParserState.BINARY_DATA, parser.getState());
		parser.writeBinary(data, 0, 2);
		assertEquals(DmccParser.ParserState.BINARY_DATA, parser.getState());
		parser.writeBinary(data, 2, 3);
		assertEquals(DmccParser.ParserState.AT_MESSAGE_END, parser.getState());
		assertArrayEquals(data, parser.getResponse().getBinaryData().toByteArray());

		// more bytes than announced
		feed(parser, "||::2[5]3\r\n");
		parser.startBinary(3);
		// Writing 5 bytes after announcing 3 must set ERROR.
		parser.writeBinary(data, 0, 5);
		assertEquals(DmccParser.ParserState.ERROR, parser.getState());

		// a length of 0 ends the message at once, without data
		parser.reset();
		// The reset clears the ERROR left by the previous message.
		feed(parser, "||::3[5]0\r\n");
		parser.startBinary(0);
		assertEquals(DmccParser.ParserState.AT_MESSAGE_END, parser.getState());
		assertEquals(0, parser.getResponse().getBinaryData().size());

		// byte by byte the announced length ends the message too
		feed(parser, "||::4[5]2\r\n");
		parser.startBinary(2);
		parser.parseByte((byte) 9);
		assertEquals(DmccParser.ParserState.AT_MESSAGE_END, parser.parseByte((byte) 8));
		assertArrayEquals(new byte[] { 9, 8 }, parser.getResponse().getBinaryData().toByteArray());
	}
}
