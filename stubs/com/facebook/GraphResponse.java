// Stand-in for the Facebook SDK's Graph response: with no Graph server, each response carries only its error.
package com.facebook;

public class GraphResponse {
	final String error;

	GraphResponse(String error) {
		this.error = error;
	}

	@Override
	public String toString() {
		return "{GraphResponse: error: " + error + "}";
	}
}
