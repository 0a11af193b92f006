/*
 * Lists three language constants: JAVA, PYTHON and GO_LANG.
 */
package com.torviro.troopmessenger.syntax;

public enum Language {
    JAVA, PYTHON, GO_LANG;
}
