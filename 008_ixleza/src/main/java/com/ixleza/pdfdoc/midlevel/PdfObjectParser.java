/*
 * Parses PDF syntax with a stack machine. run pulls tokens from the scanner and turns each into a
 * PdfObject through the current ParserProcs. It pushes plain objects onto the operand stack and
 * executes procedure objects, which then work through the stack methods. load and loadFromSpecific
 * resolve an indirect object from its cross-reference entry, either from an object stream or with
 * a nested parser at the entry's offset. They cache the result on the entry and seek back.
 * Resource lookups try the form context before the page.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.pdfdoc.repair.PdfScanner;
import com.ixleza.pdfdoc.repair.ScannerHost;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.stream.ImageInputStream;

/**
 * Object parser which reads tokens from a stream, turns them into objects on
 * an operand stack and executes procedures.
 */
@AtalaInternal
public class PdfObjectParser implements ScannerHost {
	ParserProcs procs = DocumentContext.getProcs();
	PdfDocument document = null;
	MidLevelContext page = null;
	/**
	 * The top of the stack is the end of the list, and index(0) and pop work from that end.
	 */
	private ArrayList<PdfObject> operandStack;
	/**
	 * Nesting count kept by execProcBegin and execProcEnd. While it is above zero, run pushes
	 * procedures that have token text instead of executing them.
	 */
	int procDepth;

	ImageInputStream stream;
	PdfCharUtil scanner;
	boolean terminated = false;

	public PdfObjectParser(PdfDocument document, ImageInputStream stream) {
		this.document = document;
		this.operandStack = new ArrayList<PdfObject>();
		this.procDepth = 0;
		this.stream = stream;
		scanner = new PdfScanner(stream);
	}

	/**
	 * Returns true when a procedure ends the run. Returns false when tokens run out, when a token
	 * yields no object while propagateError is true, or when reading throws IOException.
	 */
	public final boolean run() {
		try {
		for (;;) {
			PdfToken token = scanner.getToken();
			if (token == null) {
				return false;
			}
			if (token.getTokenType() == TokenType.COMMENT) {
				continue;
			}
			PdfObject obj = this.getObjectFromToken(token);
			if (obj == null && this.propagateError()) {
				// if there's an error, return false
				return false;
			}
			if (obj.getType() == PdfObjectType.PROCEDURE) {
				ProcedureObject proc = (ProcedureObject) obj;
				if (!this.inExecProc() || token.getText().equals("")) {
					// not inside a procedure execution, or a token without
					// text: execute it right away
					proc.execute(this);
				} else {
					// inside a procedure execution: defer it onto the stack
					this.push(obj);
				}

			// Checked even when the procedure was deferred, so a terminal procedure always ends
			// the run.
			if (proc.isTerminal()) {
				return true;
			}
			// The flag set through setIsTerminal is cleared here, so the next run starts fresh.
			if (terminated) {
				terminated=false;
				return true;
			}


			} else {
				this.push(obj);
			}
		}
		} catch (IOException eio) {
			return false;
		}
	}

	protected boolean propagateError() {
		return true;
	}

	protected final PdfObject getObjectFromToken(PdfToken token) {
		return PdfObject.fromToken(token, this.procs);
	}

	public final void setIsTerminal() {
		this.terminated=true;
	}

	public int depth() {
		return this.operandStack.size();
	}

	public final PdfObject pop() {
		int depth = this.depth();
		if (depth == 0) {
			throw new PdfParseException(strings[2]);
		}
		return this.operandStack.remove(depth - 1);
	}

	/**
	 * Peeks before popping, so a type mismatch leaves the stack unchanged.
	 */
	public final PdfObject popAs(PdfObjectType type) {
		PdfObject obj = this.index(0);
		if (obj.getType() != type) {
			throw new PdfException(strings[5] + type.toString()
					+ strings[6] + obj.getType().toString());
		}
		return this.pop();
	}

	public final void push(PdfObject obj) {
		this.operandStack.add(obj);
	}

	/**
	 * Counts from the top. With three objects, index 0 is list position 2 and index 2 is position
	 * 0. Any index at or beyond the depth throws.
	 */
	public PdfObject index(int indexFromTop) {
		int depth = this.depth();
		if (indexFromTop >= depth) {
			throw new PdfParseException(strings[1]);
		}
		return this.operandStack.get(depth - indexFromTop - 1);
	}

	public final void dup() {
		push(this.index(0));
	}

	/**
	 * With b on top of a, this pops b and then a, and pushes b and then a, leaving a on top.
	 */
	public final void exch() {
		int depth = this.depth();
		if (depth < 2) {
			throw new PdfParseException(strings[3]);
		}
		PdfObject obja = pop();
		PdfObject objb = pop();
		this.push(obja);
		this.push(objb);
	}

	/**
	 * Scans down from the top and returns how many objects lie above the nearest mark of the given
	 * type. Marks of other types count as ordinary objects. For [mark, x, y] the result is 2, and
	 * with no such mark it is -1.
	 */
	public final int countToMark(MarkType markType) {
		int depth = depth();
		for (int i = 0; i < depth; i++) {
			PdfObject obj = this.operandStack.get(depth - i - 1);
			if (obj.getType() == PdfObjectType.MARK) {
				MarkObject mark = (MarkObject) obj;
				if (mark.getMarkType() == markType) {
					return i;
				}
			}
		}
		return -1;
	}

	public final PdfObject[] popThroughMark(MarkType markType) {
		int count = countToMark(markType);
		if (count < 0) {
			throw new PdfParseException(strings[4]
					+ markType.toString());
		}
		PdfObject[] objs = new PdfObject[count];
		// Fills the array from its end because pops come off the top, so bottom-to-top order is
		// kept: [mark, x, y] gives {x, y}.
		for (int i = count - 1; i >= 0; i--) {
			objs[i] = pop();
		}
		pop(); // pop off mark
		return objs;
	}

	public final void execProcBegin() {
		this.procDepth++;
	}

	/**
	 * A call with no matching execProcBegin throws once the count drops below zero.
	 */
	public final void execProcEnd() {
		this.procDepth--;
		if (procDepth < 0) {
			throw new PdfParseException(strings[0]);
		}
	}

	public final boolean inExecProc() {
		return this.procDepth > 0;
	}

	/**
	 * Unlike load, this rejects a null or free entry with an exception.
	 */
	public PdfObject loadFromSpecific(PdfReference ref, boolean fromObjectStm)
			throws IOException {
		if (ref == null || ref.getIsFree()) {
			throw new IllegalArgumentException(strings[15]);
		}

		// Store our current stream position, in order to restore
		// to it later.
		long nReturnTo = this.stream.getStreamPosition();
		PdfObject obj = null;
		PdfObjectParser parser;
			// A cached object returns at once, without moving the stream.
			if (ref.getObj() != null) {
			return ref.getObj();
		} else {
			PdfCharUtil scanner = new PdfCharUtil(stream);
			// A stream ID other than -1 means the object lives in an object stream. That stream is
			// fetched through the document and asked for this ID.
			if (ref.getStreamID() != -1) {
				ObjectStream stm = (ObjectStream) document.getObject(ref.getStreamID(),
						ref.getGeneration(), ObjectStream.class);
				obj = stm.getObjectById(ref.getID(), document);
			} else {
				// The nested parser reads the same stream that scanner seeks to the entry's
				// offset. The top operand after run is taken as the definition.
				parser = new PdfObjectParser(document, this.stream);
				scanner.seekTo(ref.getOffset());
				try {
					parser.run();
					obj = parser.pop();
				} catch (Exception e) {
					throw new PdfParseException(strings[16]);
				}
				if (obj.getType() != PdfObjectType.OBJECT_DEF) {
					throw new PdfException(strings[18]
							+ obj + strings[14]
							+ ref.getID() + strings[17]);
				}
				PdfIndirectRef iref = (PdfIndirectRef) obj;
				// The parsed definition must carry the ID the entry expects; otherwise the offset
				// led to a different object.
				if (iref.getId() != ref.getID() ) {
					throw new PdfParseException(String.format(strings[13], ref.getID(), iref.getId()));
				}
			}
		}
		// The result of either branch is cast to PdfIndirectRef and unwrapped, then cached on the
		// entry for later calls.
		ref.setObj(((PdfIndirectRef) obj).getObject(null));
		// Restores the position saved on entry, so the caller's own parse continues where it
		// stopped.
		scanner.seekTo(nReturnTo);
		
		return ref.getObj();
	


	}

	/**
	 * Finds the entry by object and generation number in the document's cross-reference table and
	 * then follows loadFromSpecific's steps. A missing or free entry gives null.
	 */
	public final PdfObject load(int objNum, int genNum, boolean fromObjectStm) throws IOException {

		// Store our current stream position, in order to restore
		// to it later.
		long nReturnTo = this.stream.getStreamPosition();
	
		PdfReference ref = document.getXrefTable().get(objNum, genNum);
		
		if (ref == null || ref.getIsFree())
			return null;

		try {
			if (ref.getObj() != null) {
				return ref.getObj();
			}
		} catch (Exception e) {
			throw e;

		}

		PdfCharUtil scanner = new PdfCharUtil(stream);
		PdfObject obj = null;

		if (ref.getStreamID() != -1) {

			ObjectStream stm = (ObjectStream) document.getObject(ref.getStreamID(),
					ref.getGeneration(), ObjectStream.class);
			obj = stm.getObjectById(objNum, document);

		} else {

			PdfObjectParser parser = new PdfObjectParser(document, stream);
			scanner.seekTo(ref.getOffset());

			// Any failure in the nested parse, including an empty stack, becomes a parse error
			// carrying the cause's message.
			try {
				parser.run();
				obj = parser.pop();
			} catch (Exception e) {
				throw new PdfParseException(strings[8] + e.getMessage());
			}
			if (obj.getType() != PdfObjectType.OBJECT_DEF) {
				throw new PdfException(strings[7] + obj
						+ strings[11] + objNum
						+ strings[10]);
			}
			
			PdfIndirectRef iref = (PdfIndirectRef) obj;
			
			


			if (iref.getId() != ref.getID() ) {
				throw new PdfParseException(strings[12] + ref.getID()
						+ strings[9] + iref.getId() + "");
			}

		}
	
		ref.setObj(((PdfIndirectRef) obj).getObject(null));

		scanner.seekTo(nReturnTo);
	
		return ref.getObj();
	}

	public PdfCharUtil getScanner() {
		return scanner;
	}

	public ParserProcs getProcs() {
		return procs;
	}

	public final void setProcs(ParserProcs procs) {
		this.procs = procs;
	}

	public final MidLevelContext getPage() {
		return page;
	}

	public final void setPage(MidLevelContext page) {
		this.page = page;
	}

	public final PdfDocument getDocument() {
		return document;
	}

	public final void setDocument(PdfDocument document) {
		this.document = document;

	}

	/**
	 * Looks in the form context first and falls back to the page only when nothing was found.
	 * Returns null when neither has the resource or no page is set.
	 */
	public Object getResource(PdfFormInterface context, ResourceType resType,
			String resName) {
		Object res = null;
		if (context != null) {
			res = context.getResource(resType, resName);
		}
		if (res != null || this.page==null)
			return res; // found or no place to look previous
		res = this.page.getResource(resType, resName); // look in calling
														// context
		return res;
	}

	/**
	 * Uses the same two-step lookup as getResource, applied to a whole resource class.
	 */
	public Object getResourceClass(PdfFormInterface context,
			ResourceType resType) {
		Object res = null;
		if (context != null) {
			res = context.getResourceClass(resType);
		}
		if (res != null || this.page==null)
			return res; // found or no place to look previous
		res = this.page.getResourceClass(resType); // look in calling context
		return res;
	}

	private static final String[] strings;
	static {
		String[] s = new String[19];
s[18]="";
s[17]="";
s[16]="";
s[15]="";
s[14]="";
s[13]="";
s[12]="";
s[11]="";
s[10]="";
s[9]="";
s[8]="";
s[7]="";
s[6]="";
s[5]="";
s[4]="";
s[3]="";
s[2]="";
s[1]="";
s[0]="";
		for (int i = 0; i < s.length; i++) {
			s[i] = decode(s[i]);
		}
		strings = s;
	}

	// Reverses the XOR masking applied to the message literals.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 48;
				break;
			case 1:
				key = 35;
				break;
			case 2:
				key = 108;
				break;
			case 3:
				key = 125;
				break;
			default:
				key = 37;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
