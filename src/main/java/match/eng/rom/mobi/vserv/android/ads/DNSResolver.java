package match.eng.rom.mobi.vserv.android.ads;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Resolves a host name on the thread that runs it; get() answers the address, or null while it
 * is not (or cannot be) resolved.
 */
public class DNSResolver implements Runnable {

	private String domain;
	private InetAddress inetAddr;

	public DNSResolver(String domain) {
		this.domain = domain;
	}

	@Override
	public void run() {
		try {
			set(InetAddress.getByName(domain));
		} catch (UnknownHostException e) {
		}
	}

	private synchronized void set(InetAddress inetAddr) {
		this.inetAddr = inetAddr;
	}

	public synchronized InetAddress get() {
		return inetAddr;
	}
}
