/*
 * Read-only list of ReadResult. It is built by the static parse through ResultParser, or left
 * empty by the no-argument constructor. Callers iterate over it, or index it with getResult, which
 * throws for any index outside 0 to getCount() minus one.
 */
package eldanex.result;

import app.results.ResultBatch;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParserException;

public class ReadResults implements Serializable, Iterable<ReadResult> {
	private static final long serialVersionUID = 1L;
	
	private ArrayList<ReadResult> results;
	
	ReadResults() {
		results = new ArrayList<ReadResult>();
	}
	
	ReadResults(ArrayList<ReadResult> results, String xml) {
		this.results = results;
	}
	
	public ReadResult getResult(int index) {
		return results.get(index);
	}
	
	@Override
	public Iterator<ReadResult> iterator() {
		return results.iterator();
	}
	
	public int getCount() {
		return results.size();
	}
	
	public static ReadResults parse(ResultBatch extendedResultSet) throws XmlPullParserException, IOException {
		return new ResultParser().parse(extendedResultSet);
	}
}
