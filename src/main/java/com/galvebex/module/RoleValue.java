/*
 * Pairs a role id with its time, both as Strings.
 */
package com.galvebex.module;

public class RoleValue
{
    /**
     * 角色编号
     */
    public String id;
    /**
     * 角色id对应时间
     */
    public String time;
    
    /**
     * Null fields print quoted: id 3 with null time gives RoleValue{id='3', time='null'}.
     */
    @Override
    public String toString()
    {
        return "RoleValue{" +
                "id='" + id + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
