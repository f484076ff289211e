/*
 * Supplies the export generation used for printing, reached through one lazily created shared
 * instance, and hands out a new PrintContext as its context.
 */
package alromex.gui.print;

import alromex.export.ExportConfiguration;
import alromex.export.ExportContext;
import alromex.export.ExportGeneration;
import alromex.export.Media;

/**
 * An export generation used for print.
 */

public class PrintGeneration extends ExportGeneration {
  static PrintGeneration generation;

  protected PrintGeneration() {
  }

  /**
   * Faking singleton
   * @return PrintGeneration
   */
  public static PrintGeneration getPrintGeneration() {
    // Created on first call and returned unchanged afterwards.
    if(generation == null)generation = new PrintGeneration();
    return generation;
  }

  /**
   * Returns 'Print'.
   *
   * @return String
   */
  public String getId() {
    return "Print";
  }

  /**
   * Returns 'Print'.
   *
   * @return String
   */
  public String getName() {
    return "Print";
  }

  public PrintContext getContext() {
    return new PrintContext();
  }

  public ExportContext getContext(ExportConfiguration conf) {
    // The configuration is ignored; each call returns a new, empty PrintContext.
    return new PrintContext();
  }

  public Media[] getExportMedia() {
    // Returns null rather than an empty array.
    return null;
  }
}
