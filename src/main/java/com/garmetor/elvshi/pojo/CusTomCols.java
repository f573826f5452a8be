package com.garmetor.elvshi.pojo;

public class CusTomCols {
    /**
     * 分组ID
     */
    public int ID;

    /**
     * 分组名称
     */
    public String Title;
    /**
     * 父ID
     */
    public int Fid;
    /**
     * 子节点数 少于1 没有子节点 否则有
     */
    public int Cols;
    /**
     * 所属自定义表单
     */
    public int Sort;
    /**
     * 子节点
     */
    public CusTomCols[] Children;
    /**
     * 自定义表单
     */
    public CusTomCols[] Item;

    /**
     * Title is the display text; Children and Item both reuse this same type.
     */
    @Override
    public String toString() {
        return Title;
    }
}
