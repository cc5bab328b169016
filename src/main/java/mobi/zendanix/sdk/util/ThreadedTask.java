/*
 * Runs doInBackground on a shared thread pool and delivers progress and the final result through a
 * Handler, in the manner of AsyncTask. execute calls onPreExecute on the caller's thread and
 * queues a Worker. The Worker posts its result as a message, and handleMessage turns that message
 * into onPostExecute. The Handler binds to the Looper of the thread that constructs the task, so
 * that thread must have a Looper, and both callbacks run on it.
 */
package mobi.zendanix.sdk.util;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * asynctask类似, 完成异步的请求处理
 */
public abstract class ThreadedTask<Params, Progress, Result> implements Handler.Callback {

    private static final int MSG_POST_RESULT = 2;
    private static final int MSG_PROGRESS = 1;

    /**
     * Unbounded cached pool shared by all tasks; idle threads are reused, and each execute call
     * adds one Worker.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(); //线程池

    //状态， 有完成，等待，运行
    public enum Status {
        FINISHED, PENDING, RUNNING
    }

    private class Worker implements Runnable {

        private Params[] params;

        private Worker(Params[] params) {
            super();
            this.params = params;
        }

        @Override
        public void run() {
            // status is null until this line runs, so getStatus returns null between execute and
            // the start of the worker.
            status = Status.RUNNING;
            Result r = doInBackground(params);
            status = Status.FINISHED;
            Message message = new Message();
            message.what = MSG_POST_RESULT;
            message.obj = r;
            handler.sendMessage(message);
        }
    }

    private Handler handler;  //处理消息

    private volatile Status status; //状态

    public ThreadedTask() {
        handler = new Handler(this);
    }


    /**
     * 取得状态
     */
    public final Status getStatus() {
        return status;
    }

    /**
     * 处理前，为处理
     */
    protected void onPreExecute() {

    }

    /**
     * 执行后,处理结果
     */
    protected void onPostExecute(Result result) {

    }

    /**
     * 处理进度更新
     *
     * @param values 更新参数
     */
    protected void onProgressUpdate(Progress... values) {

    }

    /**
     * 开始执行
     */
    public final ThreadedTask<Params, Progress, Result> execute(Params... params) {
        onPreExecute();
        // Nothing prevents a second call; each call runs onPreExecute again and queues another
        // Worker with its own params.
        EXECUTOR.execute(new Worker(params));
        return this;
    }

    /**
     * 更新进度
     */
    protected final void publishProgress(Progress... values) {
        Message message = new Message();
        message.what = MSG_PROGRESS;
        message.obj = values;
        handler.sendMessage(message);
    }

    protected abstract Result doInBackground(Params... params);

    @Override
    public boolean handleMessage(Message msg) {
        if (msg == null) {
            return false;
        }

        switch (msg.what) {
            case MSG_PROGRESS:
                // A null progress array is ignored, and the message is reported as unhandled.
                Progress[] values = (Progress[]) msg.obj;
                if (values != null) {
                    onProgressUpdate(values);
                    return true;
                }
                break;
            case MSG_POST_RESULT:
                Result result = (Result) msg.obj;
                onPostExecute(result);
                return true;

            default:
                break;
        }
        return false;
    }
}
