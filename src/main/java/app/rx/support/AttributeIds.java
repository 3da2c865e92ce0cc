/*
 * Holds seven fixed int arrays of attribute ids as public constants, and no code here reads or
 * changes them.
 */
package app.rx.support;

/**
 * The entries are plain ints with no names, and the order within each array is part of its value,
 * so reordering changes what each index refers to.
 */
public final class AttributeIds {

   public static final int[] attrIds1 = {16843071, 16843072, 2130968721, 2130968722, 2130968723, 2130968725, 2130968726, 2130968727, 2130968840, 2130968841, 2130968843, 2130968844, 2130968846};

   public static final int[] attrIds2 = {2130968903, 2130968904, 2130969272, 2130969284};

   public static final int[] attrIds3 = {2130968634};

   public static final int[] attrIds4 = {2130969383};

   public static final int[] attrIds5 = {2130968917, 2130968918, 2130968922, 2130968925};

   public static final int[] attrIds6 = {2130969025, 2130969057, 2130969612};

   public static final int[] attrIds7 = {16842752, 16842970, 2130969014, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969348, 2130969351, 2130969508, 2130969618};
}
