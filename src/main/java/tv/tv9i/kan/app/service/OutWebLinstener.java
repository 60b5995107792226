package tv.tv9i.kan.app.service;

/**
 * 手机端连接的监听：关闭时断开所有已连接的手机
 */
public class OutWebLinstener {
	private static OutWebLinstener outWebLinstener;

	private OutWebLinstener() {
	}

	public static OutWebLinstener getInstance() {
		if (outWebLinstener == null) {
			outWebLinstener = new OutWebLinstener();
		}
		return outWebLinstener;
	}

	/**
	 * 关闭所有客户端的监听线程
	 */
	public void close() {
		synchronized (SocketServer.threads) {
			for (int i = 0; i < SocketServer.threads.size(); i++) {
				((SocketServer.RemoteServer.ServerThread) SocketServer.threads.get(i)).closeSingleThread();
			}
			SocketServer.threads.clear();
		}
	}
}
