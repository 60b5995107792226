package tv.tv9i.kan.app.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import tv.tv9i.kan.app.mview.MsgPromptToast;
import tv.priratix.app.util.DebugUtil;

public class SocketServer {
	private Context context;

	// 单例模式
	private static SocketServer socketServer = null;

	public static SocketServer getInstance() {
		if (socketServer == null) {
			socketServer = new SocketServer();
			return socketServer;
		} else {

			return socketServer;
		}
	}

	private SocketServer() {

	}

	private RemoteServer mRemoteServer;

	/**
	 * 开启服务
	 */
	public void openServer(int dstPort, Context context) {
		this.context = context;
		if (mRemoteServer == null) {
			mRemoteServer = new RemoteServer(dstPort);
		}
		mRemoteServer.openServer();
		DebugUtil.Logd("openServer() - mRemoteServer:"
				+ mRemoteServer);
	}

	/**
	 * 关闭服务
	 */
	public void close() {
		if (mRemoteServer != null) {
			mRemoteServer.close();
		}
	}

	public boolean empty(String str) {
		if ((str != null) && (!"".equals(str))) {
			str = str.trim().toLowerCase();
			if ("null".equals(str) || "".equals(str)) {
			} else {
				return false;
			}
		} else {
			return true;
		}
		return true;
	}

	public static List<Thread> threads = new ArrayList<Thread>();

	class RemoteServer implements Runnable {
		Handler handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				MsgPromptToast.showNoIcontToast(context,
						1, "");
			}
		};
		private ServerSocket mServerSocket;
		private List<Boolean> booleans;

		private int mPort;

		public boolean isClose() {
			return mIsClose;
		}

		private boolean mIsClose;

		public boolean close() {
			try {
				if (mServerSocket != null) {
					mServerSocket.close();
				}
				mIsClose = true;
				synchronized (threads) {
					for (Thread t : threads) {
						if (t instanceof ServerThread) {
							((ServerThread) t).closeSingleThread();
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			return mIsClose;
		}

		public RemoteServer(int port) {
			DebugUtil.Logd("RemoteServer()");
			booleans = new ArrayList<Boolean>();
			mPort = port;
			mIsClose = false;
		}

		/**
		 * 打开Socket服务。
		 * 
		 * @return true，如果服务开启成功，否则false。
		 */
		public boolean openServer() {
			boolean isOpen = false;

			try {
				mServerSocket = new ServerSocket(mPort);
				new Thread(this).start();
				isOpen = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return isOpen;
		}

		/**
		 * 在独立线程中处理。
		 */
		@Override
		public void run() {
			// 重置关闭标志
			mIsClose = false;
			try {
				while (!mIsClose) {
					Socket client = mServerSocket.accept();
					handler.sendEmptyMessage(0);
					DebugUtil.Logd("客户端进入了。。。。。。。。。");
					final ServerThread serverThread = new ServerThread(client);
					booleans.add(serverThread.singleClose);

				}
			} catch (IOException e) {
				// 服务关闭时accept抛出异常，结束监听
			}

		}

		class ServerThread extends Thread {

			public boolean singleClose;

			public ServerThread(Socket s) throws IOException {
				client = s;
				in = new BufferedReader(new InputStreamReader(
						client.getInputStream(), "GBK"));
				singleClose = false;
				synchronized (threads) {
					threads.add(this);
				}
				this.start();
			}

			public void closeSingleThread() {
				singleClose = true;
				try {
					if (client != null) {
						client.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				System.out.println("单线程监测已经关闭！");
			}

			private Socket client;
			private BufferedReader in;

			private StringBuffer buffer = new StringBuffer();

			@Override
			public void run() {
				try {
					while (!singleClose) {
						System.out.println("检测中。。。。。。。。。。。");
						try {
							client.sendUrgentData(0);
						} catch (Exception e) {
							singleClose = true;
							client.close();
							break;
						}
						if (buffer.length() >= 1) {
							buffer.delete(0, buffer.length());
						}
						buffer.append(in.readLine());

						if (!empty(buffer.toString())) {
							// 交给回调处理收到的消息
							clientSendingMSG.OneMessageTalking(
									buffer.toString(), client, this);

						}
						Thread.sleep(1000);
					}
					DebugUtil.Logd("--- See you, bye! ---");
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					try {
						client.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					synchronized (threads) {
						threads.remove(this);
					}
				}
			}
		}
	}

	public interface getClientSendingMsg {
		public void OneMessageTalking(String mssage, Socket client,
				RemoteServer.ServerThread serverThread);
	}

	private getClientSendingMsg clientSendingMSG;

	/**
	 * 设置消息回调
	 */

	public void setonClientSendingMSG(getClientSendingMsg clientSendingMSG) {
		this.clientSendingMSG = clientSendingMSG;
	}
}
