package com.torvavia.mvc.common.log;

/**
 * 日志记录策略接口，提供<code>v、d、i、w、e</code>各级别的日志方法，<br/>
 * 使用<code>write</code>接口方法，可以实现入库或写入文件
 * <p/>
 */
public interface ILoggerStrategy {
    /**
     * Verbose日志
     */
    public void v(String tag, String text);

    /**
     * Debug日志
     */
    public void d(String tag, String text);

    /**
     * Information日志
     */
    public void i(String tag, String text);

    /**
     * Warning日志
     */
    public void w(String tag, String text);

    /**
     * Error日志
     */
    public void e(String tag, String text);


    /**
     * 用以执行将日志入库或写入文件等功能
     *
     * @param level 该日志的等级
     * @param tag   标签
     * @param text  要记录的文字信息
     */
    void write(int level, String tag, String text);
}
