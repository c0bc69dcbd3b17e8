package game;

public final class Launcher
{
    public static void runInBackground(final String s, final String s2, final Widget widget, final Widget widget2)
    {
        new Thread(new SmsSender(s2, s, s2, widget, widget2)).start();
    }

    public static void startMainThread()
    {
        NetworkConnection.instance.connectThread.start();
    }
}
