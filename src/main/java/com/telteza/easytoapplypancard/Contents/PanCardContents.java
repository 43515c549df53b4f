/*
 * Empty marker interface with no constants or methods declared.
 */
package com.telteza.easytoapplypancard.Contents;

public interface PanCardContents {
}
