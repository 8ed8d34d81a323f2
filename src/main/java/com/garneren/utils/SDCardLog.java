/*
 * Buffers log entries in a static StringBuilder and appends them to one dated file under
 * FilePathManager.logPath once the buffer passes 1024 characters. Either out method initializes on
 * first use: it creates the directory and file, deletes files older than three days and allocates
 * the buffer. Each entry starts with a time-of-day line from addDate. Text still in the buffer
 * reaches the file only on a later overflow or an explicit flush call.
 */
package com.garneren.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 将日志写到内存卡上
 */
public class SDCardLog {

    /**
     * Flush threshold in characters; a write happens only once the length exceeds it, so one long
     * message can push a single write well past it.
     */
    private final static int MAX_SIZE = 1024;
    private static StringBuilder sb;
    private static boolean initialized = false;

    /** 日志的生存时间，超过该时间会被清除 3天*/
    private static final long LOG_LIVE_TIME = 72 * 60 * 60 * 1000;

    /**
     * Cached once per process, so the file name carries the date of the first call and stays the
     * same even if the process keeps running past midnight.
     */
    private static String absoluteFilePath = null;
    public static String getFilePath(){
        if(absoluteFilePath == null){
            Date date = new Date();
            // 如果目录不存在，就需要先创建目录
            File file = new File(FilePathManager.logPath);
            if(!file.exists()){
                file.mkdirs();
            }
            // Concatenated directly, so logPath must end with a separator for the file to land
            // inside the directory.
            absoluteFilePath = FilePathManager.logPath
                    + DateFormat.getDateInstance().format(date) + ".log";
        }
        return absoluteFilePath;
    }
    
    public static void clearAntiquatedLog(){
    	
        File file = new File(FilePathManager.logPath);
        if(file.exists()){
        	 File[] list = file.listFiles();
             // A file is deleted when its last modification is more than 72 hours (259,200,000 ms)
             // before now.
             for(int i=0; i < list.length; ++i){
            	 // 删除过期的日志文件
            	 if((System.currentTimeMillis() - list[i].lastModified()) > LOG_LIVE_TIME){
            		 list[i].delete();
            	 }
             }
        }
    }

    /**
     * 初始化
     */
    public static void init() {
        // 如果目录不存在，就需要先创建目录
        File file = new File(FilePathManager.logPath);
        if(!file.exists()){
            file.mkdirs();
        }

        // 如果文件不存在，就需要先创建文件
        File f = new File(getFilePath());
        if(!f.exists()){
            try {
                f.createNewFile();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        clearAntiquatedLog();
        // sb stays null until init runs here, which is why both out methods call init before
        // touching it.
        sb = new StringBuilder(MAX_SIZE * 2); // 缓冲2K
        SDCardLog.initialized = true;
    }

    /**
     * 写入debug日志
     */
    public static void out(String mes) {
        try {
            // Null messages and any message containing '$' are dropped without logging.
            if (mes == null || mes.indexOf('$')!=-1) return;
            if(!SDCardLog.initialized){ //如果没有被初始化，那么进行初始化
                SDCardLog.init();
            }
            addDate(sb);
            sb.append(mes); sb.append('\n');
            // E.g. once entries total 1,030 characters the buffer exceeds 1024 and is written out
            // and emptied.
            if (sb.length()>MAX_SIZE) {
                flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("fileName=" + getFilePath());
        }
    }

    /**
     * 写入错误日志
     */
    public static void out (Throwable e){
        try {
            if (e == null) return;
            if(!SDCardLog.initialized){ //如果没有被初始化，那么进行初始化
                SDCardLog.init();
            }
            addDate(sb);
            // Writes class name, message and one "at Class.method(File:line)" line per stack
            // frame, with "(Native)" appended for native frames.
            sb.append(e.getClass().getName()); sb.append(':');
            sb.append(e.getMessage());
            StackTraceElement[] stackTrace = e.getStackTrace();
            for(StackTraceElement element : stackTrace){
                sb.append('\n');
                sb.append("at ".intern());
                sb.append(element.getClassName());                sb.append('.');
                sb.append(element.getMethodName());                sb.append('(');
                sb.append(element.getFileName());                sb.append(':');
                sb.append(element.getLineNumber());                sb.append(')');
                if(element.isNativeMethod()){
                    sb.append("(Native)");
                }
            }
            sb.append('\n');
            if (sb.length()>MAX_SIZE) {
                flush();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Fields are not zero-padded, so 9:05:03.007 is written as 9:5:3.7, followed by a newline that
     * puts the message on its own line.
     */
    private static void addDate(StringBuilder sb) {
        Calendar now = Calendar.getInstance();
        sb.append(now.get(Calendar.HOUR_OF_DAY));        sb.append(':');
        sb.append(now.get(Calendar.MINUTE));        sb.append(':');
        sb.append(now.get(Calendar.SECOND));        sb.append('.');
        sb.append(now.get(Calendar.MILLISECOND));       sb.append('\n');
    }

    public static void flush() {
        try {
            File file = new File(getFilePath());
            // Opened in append mode, so each flush adds to the file instead of replacing it.
            FileOutputStream fs = new FileOutputStream(file,true);
            fs.write(sb.toString().getBytes());
            fs.flush();
            fs.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The buffer is cleared even when the write fails, so buffered text is discarded
            // rather than retried.
            sb.setLength(0);
        }
    }

}
