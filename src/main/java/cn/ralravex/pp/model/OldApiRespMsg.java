/*
 * Holds the server's result code and message text, and prints both through toString for logging.
 */
package cn.ralravex.pp.model;

import cn.briletia.common.json.JSONBean;

/** The server's error reply: its code and text. */
public class OldApiRespMsg implements JSONBean {
	private static final long serialVersionUID = -1427326553337213358L;
	public int result;
	public String errormsg;

	public int getResult() {
		return result;
	}

	public String getErrormsg() {
		return errormsg;
	}

	@Override
	public String toString() {
		// A null errormsg is printed as the text "null", and string concatenation never throws
		// here.
		return "OldApiRespMsg{result=" + result + ", errormsg=" + errormsg + "}";
	}
}
