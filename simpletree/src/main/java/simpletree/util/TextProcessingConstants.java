/*
 * Declares one shared constant, the name of the text-processing properties file.
 */
package simpletree.util;

/**
 Text-processing constants
 */
public interface TextProcessingConstants{

   public static final String PROPFILENAME = "textprocessing.properties"; 

}
