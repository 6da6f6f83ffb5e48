package com.privetia.listenjunior.book;

/**
 * 人教版课本单元列表（GroupJiaocaiView 启动的名称），实现在 UnitBooksActivityNewCopy 中
 */
public class UnitBooksActivityNew extends UnitBooksActivityNewCopy {
}
