package com.valnetec.android.http;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * RequestQueue 负责异步http请求，并在callback 线程中解析Response和回调。
 * 
 * RequestQueue 可最大并发 maxRunningNum 个请求;
 * 如果 有超过最大并发的请求需要执行，则超过部分会进入 waiting 队列;
 * 当请求执行完成时，从 waiting 队列中获取任务 
 */

public class RequestQueue implements RequestManager {

	
	private static RequestQueue instance = null;
	
	public static RequestQueue getEngine()
	{
		if (instance == null)
		{
			
			instance = new RequestQueue(new HttpClientPerformer());
		}
		return instance;
	}
	
	/* ************************ member ****************************/
	// 执行器
	private final RequestPerformer performer;
	
	// 等待列队
	private List<NetworkTask> waitingTasks = new ArrayList<NetworkTask>();

	// 执行列队
	private List<NetworkTask> runningTasks = new ArrayList<NetworkTask>();

	protected int maxRunningNum = 5;
	
	/* ************************ method ****************************/
	protected RequestQueue(RequestPerformer performer)
	{
		this.performer = performer;		
	}
	
	protected NetworkTask CreateNetworkTask(BaseRequest task, ResponseListener callback)
	{
		return new NetworkTask(task, getNetworkHandler(), callback,this);
	}

	@Override
	public void cancelNetworkRequest(BaseRequest request) {
		if (null==request)
			return;
		
		NetworkTask task = popRunningTask(request.getId());
		if (task != null)
		{
			task.setCancel(true);
			moveWaitingTaskToRunning();
		}
		else
		{
			synchronized (this)
			{
				waitingTasks.removeIf(t -> t.getRequest().getId() == request.getId());
			}
		}
	}

	@Override
	public void complete(int taskId) {
		// 将完成的任务移除
		popRunningTask(taskId);
		// 从等待列队加入执行列队
		moveWaitingTaskToRunning();		
	}
	
	protected Handler getNetworkHandler()
	{
		Looper looper = Looper.myLooper();
		if (looper == null)
		{
			// 当前线程没有 Looper 时，Handler 运行在 UI 线程
			looper = Looper.getMainLooper();
		}
		
		return new Handler(looper);
	}
	
	public int getMaxRunningNum() {
		return maxRunningNum;
	}

	protected void moveWaitingTaskToRunning()
	{   
		synchronized (this)
		{

			int waitingTasksNum = waitingTasks.size();
			int runTasksNum = runningTasks.size();			
			if (waitingTasksNum > 0  && runTasksNum < maxRunningNum)
			{
				// 从等待列队中获取任务，放入执行列队
				NetworkTask task = waitingTasks.get(0);
			
				if (task != null)
				{
					System.out.println("move task:" + task.getId());
					runningTasks.add(task);
					task.start();
				}
				waitingTasks.remove(0);				
			}		
		}	
	}

	protected NetworkTask popRunningTask(int taskId) {

		synchronized (this) {
			NetworkTask ret =  null;
			for (int i = 0; i < runningTasks.size(); i++)
			{
				ret = runningTasks.get(i);
				if (ret != null && ret.getRequest().getId() == taskId)
				{
					System.out.println("pop task:" + ret.getId());
					runningTasks.remove(i);
					break;
				}
				ret = null;
			}		
			
			return ret;
		}

	}
	
	protected void pushRunningTask(BaseRequest task, ResponseListener callback)
	{		
		synchronized (this)
		{
			NetworkTask netTask = CreateNetworkTask(task, callback);
			System.out.println("create task:" + netTask.getId());
			runningTasks.add(netTask);
		    netTask.start();
		    				
		}
	}
	
	protected void pushWaitingTask(BaseRequest task, ResponseListener callback)
	{
		synchronized (this)
		{
			NetworkTask netTask = CreateNetworkTask(task, callback);
			System.out.println("create task:" + netTask.getId());
			waitingTasks.add(netTask);	
		}
	}

	@Override
	public synchronized void sendNetworkRequest(BaseRequest task, ResponseListener callback) {	
		
		if (runningTasks.size() < maxRunningNum)
		{
			pushRunningTask(task, callback);			
		}
		else
		{
			pushWaitingTask(task, callback);		
		}		
	}

	public void setMaxRunningNum(int maxRunningNum) {
		this.maxRunningNum = maxRunningNum;
	}
	
}
