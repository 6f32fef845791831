/*
 * Wraps a server error reply in an exception whose message is the reply's errormsg.
 */
package cn.ralravex.pp.exception;

import cn.briletia.common.exception.CustomException;
import cn.ralravex.pp.model.OldApiRespMsg;

/** The server refused a request: its error reply, with the code and the text to show. */
public class APIException extends CustomException {
	private static final long serialVersionUID = 1L;
	private final OldApiRespMsg error;

	public APIException(OldApiRespMsg error) {
		// error must not be null, since its errormsg is read here.
		super(error.errormsg);
		this.error = error;
	}

	public OldApiRespMsg getError() {
		return error;
	}
}
