package tv.tv9i.kan.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.net.Socket;

import tv.priratix.app.util.DebugUtil;

public class LoadingService extends Service {
        private SocketServer server;
        private Socket client;
        private SocketServer.RemoteServer.ServerThread serverThread;
        Handler handler  =  new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
                String Data = msg.getData().getString("msg");
                SocketMessage.talkingCliet(Data,
                                getApplicationContext(), client, serverThread);
        };
};

public static interface ServiceDestroyListener {
        public void onServiceDestroy();
       
}

@Override
public IBinder onBind(Intent intent) {
        return null;
}
// 描述 创建
@Override
public void onCreate() {
        super.onCreate();
        DebugUtil.Logd( "LoadingService---创建成功!");
}

@Override
public void onStart(Intent intent, int startId) {

        DebugUtil.Logd("LoadingService---开启成功！");
       

        // 启动socket
        startSocketConnect();
      
}

private void startSocketConnect() {
        if (server == null) {
                server = SocketServer.getInstance();
        }
        server.close();
        server.openServer(9999, getApplicationContext());
        server.setonClientSendingMSG(new SocketServer.getClientSendingMsg() {
               
                @Override
                public void OneMessageTalking(String msg, Socket client,
                                SocketServer.RemoteServer.ServerThread serverThread) {
                        LoadingService.this.serverThread = serverThread;
                        LoadingService.this.client = client;
                        Message message  =  new Message();
                        message.getData().putString("msg", msg);
                        message.what = 0;
                        handler.sendMessage(message);
                }
        });
}

@Override
public void onDestroy() {
        super.onDestroy();
        // 关闭socket
        if(server == null) {
                server = SocketServer.getInstance();
        }
        server.close();
        OutWebLinstener.getInstance().close();
        DebugUtil.Logd("LoadingService---销毁!");
}
}
