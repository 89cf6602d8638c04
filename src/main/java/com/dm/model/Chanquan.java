/*
 * Plain bean for one step of a progress timeline: a stage name, a step value, a month/day time, a
 * separate year and a handler's name, all Strings with matching getters and setters.
 */
package com.dm.model;

/**
 * 产权办理进度
 */
public class Chanquan {

    //阶段名称
    private String progressName;
    //步骤
    private String progress;
    //日期(月/日)
    private String time;
    //年份
    private String year;
    //经办人
    private String name;

    public String getProgressName() {
        return progressName;
    }

    public void setProgressName(String progressName) {
        this.progressName = progressName;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    /**
     * The date is split between time and year, so a full date needs both, and this class never
     * combines them.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
