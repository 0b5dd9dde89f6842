/*
 * Runs one upload worker: it repeatedly POSTs a body of bufferSize random capital letters to a
 * fixed URL, times the wait for each response and records every completed request as a TempUpload.
 * run appends records and updates counters under the object lock, while another thread drains them
 * with getUploadList or reads the peak speed with getTempSpeed. setIsFinish, or any failure, stops
 * the loop after the current request.
 */
package cn.com.prirarix.ywl.speedtest.common;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

//上传线程
public class UploadThread extends Thread {
    /**
     * Alphabet for the request body; writeBytes writes each of these characters as one byte.
     */
    String Chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    // 上传源文件url
    private URL url;
    //是否完成上传
    private volatile boolean isFinish;
    // 实时上传速度
    private double tempSpeed;
    //上传数量
    private int uploadNum;

    private long startTime;
    private long endTime;

    private  int bufferSize = 0 ;
    private List<TempUpload> uploadList ;

    /**
     * 构造函数
     * @param url 上传源文件
     */
    public UploadThread(URL url, int bufferSize){
        this.url = url;
        this.isFinish=false;
        this.uploadNum = 0;
        this.bufferSize = bufferSize;
        this.uploadList = new ArrayList<TempUpload>();
    }

    /**
     * 获取两次获取期间的上传记录
     */
    public synchronized List<TempUpload> getUploadList() {
        //listAll 是新的实例，如果不新建，如果就会出现list的地址只有一个，同时addList加数据会被直接被clean，所以需要新建
        List<TempUpload>  listAll = new ArrayList<TempUpload>();
        //如果uploadNum 无数据，则返回空列表
        if(0!=this.uploadNum) {

            // Each record's clone goes to the caller and the list is then cleared, so a record is
            // handed out at most once.
            for(int  i=0; i<uploadList.size();i++){
                listAll.add(uploadList.get(i).clone());//复制出新的list
            }

            uploadNum = 0; //重新计数
            uploadList.clear();

            return listAll;
        }else{
            return listAll;
        }

    }

    /**
     * Returns the highest single-request speed since the last read and resets it; both getters
     * reset uploadNum, so a read through one makes the other return nothing until a new request
     * finishes.
     */
    public synchronized double getTempSpeed() {
        double value = 0;
        if(0!=this.uploadNum){
            value = this.tempSpeed;
            uploadNum = 0; //重新计数
            tempSpeed = 0;  //重置速度
        }
        return value;
    }

    /**
     * 在单次上传未完成前不断循环上传，直至isFinish=true。计算每次上传速度tempSpeed，并累计上传次数uploadNum
     */
    public void run() {
        try{
            isFinish=false;
            while(!isFinish){
                String paramValues = "";
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);  //这是必须的，因为我们要写东西
                conn.setDoInput(true);   //这也是必须的，因为我们要读东西
                conn.setUseCaches(false);//这里别用 Cache
                conn.setRequestMethod("POST");//确保是Post请求
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Charset", "UTF-8");
                // With no fixed-length or chunked mode set, HttpURLConnection buffers this body
                // and sends it when the response is requested in readInputStreamToString.
                DataOutputStream printout = new DataOutputStream(conn.getOutputStream());

                StringBuilder sb=new StringBuilder(bufferSize);
                Random rand=new Random();
                for (int i = 0; i < bufferSize; i++
                ) {
                    sb.append(Chars.charAt(rand.nextInt(Chars.length())));
                }
                paramValues=sb.toString();
                printout.writeBytes(paramValues);
                //输出完成后刷新并关闭流
                printout.flush();
                printout.close(); //重要且易忽略步骤 (关闭流,切记!)
                readInputStreamToString(conn);
                // A failed request ends the thread and records no sample.
                if (isFinish)
                    break;


                //计算上传速度
                double value = (bufferSize+516);
                // With bufferSize 32768 the size is 33284 bytes; over 100,000,000 ns that gives
                // 2,662,720 bits/s, about 2.54 after dividing by 1024 twice.
                value = value * 8;
                value = value * 1000000000 / (endTime - startTime);
                value = value / 1024;
                value = value / 1024;
                TempUpload upload = new TempUpload();
                upload.startTime = startTime;
                upload.endTime = endTime;
                upload.size = bufferSize+516;
                // The record, peak speed and counter change together under the lock that
                // getUploadList and getTempSpeed hold.
                synchronized (this) {
                    uploadList.add(upload);

                    if (tempSpeed < value) {
                        tempSpeed = value;
                    }

                    uploadNum++;
                }

            }
        }catch (Exception e){
            e.printStackTrace();
            setIsFinish();
        }
    }


    private String readInputStreamToString(HttpURLConnection conn ) {
        InputStream is=null;
        try {
            // The timed window covers only getInputStream, which returns once the response has
            // begun; the stream is closed without reading the body.
            startTime = System.nanoTime();
            is = new BufferedInputStream(conn.getInputStream());
            endTime = System.nanoTime();
        }catch(Exception e){

            // On failure the thread is finished and run records no sample.
            setIsFinish();

        }finally{
            if(is!=null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        return null;
    }

    public boolean isFinish(){
        return isFinish;
    }

    /**
     * Only sets the flag; run checks it before each request and after each response, so a request
     * in progress completes first.
     */
    public void setIsFinish(){
        isFinish=true;
    }
}
