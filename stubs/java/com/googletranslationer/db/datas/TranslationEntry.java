// Stand-in written for this project: replaces the translation library, which can't be had.
package com.googletranslationer.db.datas;

public class TranslationEntry {
}
