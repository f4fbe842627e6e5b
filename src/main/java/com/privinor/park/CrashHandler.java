/*
 * Process-wide uncaught exception handler. init records the context and the previous default
 * handler, then installs itself. For a non-null throwable it prints the trace, shows a toast from
 * a helper thread, waits ten seconds so the toast can be read, then kills the process. The
 * previous handler runs only when the throwable is null.
 */
package com.privinor.park;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

/**
 * 异常捕捉器
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashHandler";
    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;
    //CrashHandler实例
    private static CrashHandler INSTANCE = new CrashHandler();
    //程序的Context对象
    private Context context;

    /**
     * 保证只有一个CrashHandler实例
     */
    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例
     */
    static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化
     */
    void init(Context context) {
        this.context = context;
        // The previous handler is kept so it can still be delegated to; init must run before any
        // crash so the toast has a context.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        boolean isHandle = handleException(ex);
        if (!isHandle && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);//如果用户没有处理则让系统默认的异常处理器来处理
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }


    /**
     * 自定义错误处理,打印异常并提示即将退出.
     *
     * @return true:如果处理了该异常信息;否则返回false
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        ex.printStackTrace();
        new Thread() {
            @Override
            public void run() {
                // Toast needs a Looper on the thread that calls it, so this new thread prepares
                // one; loop keeps the thread alive to show the toast until the process is killed.
                Looper.prepare();
                Toast.makeText(context, context.getString(R.string.app_name) + "出现未知异常,即将退出.", Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();
        try {
            Thread.sleep(10000);//让异常停留10秒
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return true;
    }

}
