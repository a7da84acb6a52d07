/*
 * Background task that rebuilds the query parameters, adds any referral string, sends them to the
 * connect endpoint and passes a non-null reply to ConnectSession.handleResponse.
 */
package com.tapjoy;

final class ConnectRunnable implements Runnable {

	ConnectRunnable(ConnectSession session) {
		owner = session;
	}

	public final void run() {
		TapjoyLog.logInfo("TapjoyConnect", "starting connect call...");
		
        // Rebuilt on this thread, so the timestamp and verifier match the moment of sending.
        String params = ConnectSession.buildQueryParams();
        if (!owner.referralUrl.equals("")) {
            params = (new StringBuilder(String.valueOf(params))).append("&").toString();
            params = (new StringBuilder(String.valueOf(params))).append(owner.referralUrl).toString();
        }
		
		String response = HttpClient.get("https://ws.tapjoyads.com/connect?", params);
		if (response != null) {
			ConnectSession.handleResponse(owner, response);
		}
	}

	private ConnectSession owner;
}
