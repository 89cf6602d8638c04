package com.dm.model;

/**
 * 物业账单
 */
public class WuyeBill {
}
