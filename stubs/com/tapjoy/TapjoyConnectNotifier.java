// Stand-in for the Tapjoy SDK's connect callback (an ad service no registry here serves).
package com.tapjoy;

public interface TapjoyConnectNotifier {
	void connectSuccess();

	void connectFail();
}
