/*
 * Sends the year in MainActivity.year to the HourlyCrushing SOAP method, gets back an XML table of
 * hourly crushing figures as a string, and turns it into an expected figure for a whole day.
 * getexpectedcrushing handles the transport and the arithmetic. The inner XmlParser writes its
 * sums, hour count, closed flag and minutes straight into the outer fields, so those fields must
 * be zeroed before each parse, which getexpectedcrushing does. The result is kept in exc and
 * returned as a string; if a call computes nothing new, exc keeps its earlier value.
 */
package com.syrorex.parle_sgr;

import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fetches the hourly crushing figures for MainActivity.year from the SOAP service and turns them
 * into an expected daily total. Parsed totals live in fields and start again on each call.
 */
public class ExpectedCrushingService {
  
	/**
	 * SOAP method name; SOAP_ACTION is built from it and the request object is created with it.
	 */
	static final private String method = "HourlyCrushing";
		
	// set to your actual server URL
	static final private String URL = "http://android.sugarworks.example/sugaruser.asmx";
	// set to your namespace (same as specified on server)
	static final private String NAMESPACE = "http://tempuri.org/";
	/**
	 * Action header sent with the call, formed by joining the namespace and method name, so it
	 * changes with either constant.
	 */
	static final private String SOAP_ACTION = NAMESPACE + method;

	/**
	 * Raw reply from the service: the HourlyCrushingResult XML, or a SOAP fault message, or null
	 * after a transport exception.
	 */
	private String message;
	/**
	 * Copy of MainActivity.year taken at the start of each call; it is sent as the "year" request
	 * property.
	 */
	private String year;
	/**
	 * Last computed daily figure as a decimal string. It is never cleared, so it can still hold an
	 * earlier call's value, and it is null until one call succeeds.
	 */
	String exc =null;
	
	/**
	 * Sums of the non-zero hourly values in three blocks: 6 AM to 2 PM, 2 PM to 10 PM and 10 PM to
	 * 6 AM. They add up over every Table row in one reply.
	 */
	private double total06A02P;
	private double total02P10P;
	private double total10P06A;
	/**
	 * Count of hours with a non-zero value, minus one when the first zero is found in any slot
	 * except T6_7A. It is the whole-hour part of the rate's denominator.
	 */
	private int totalCrushingHour;
	/**
	 * Becomes true at the first zero value. Afterwards, further zeros change nothing, so the hour
	 * count is reduced and the minutes recorded at most once per call.
	 */
	private boolean crushingClosed;
	private Calendar cal;
	/**
	 * Minute of the current wall-clock hour (0 to 59), recorded at the first qualifying zero. It
	 * is added to the denominator as a partial hour.
	 */
	private int minuts;
		
	/**
	 * Blocks for the whole network call, with a timeout of up to 200000 ms, so it must run off the
	 * UI thread. Returns "" if parsing or arithmetic throws. Returns the old exc (possibly null)
	 * if the transport fails or no hours were counted. Otherwise it returns the new daily figure.
	 */
	public String getexpectedcrushing (){
				
       try
       {
           // Create SOAP request
           SoapObject request = new SoapObject(NAMESPACE, method);
           // Read at call time, so the value MainActivity holds at that moment is the one sent.
           year = MainActivity.year;
                   
           request.addProperty("year", year);
    		
           // Create envelope
           SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
           // With dotNet set, ksoap2 writes the parameters in the form ASP.NET services expect,
           // qualified by the method's namespace.
           envelope.dotNet = true;
           envelope.setOutputSoapObject(request); 

           // Omit explicit type attributes in the request
           envelope.implicitTypes = true; 
    
           //Transport class Call
           HttpTransportSE transport = new HttpTransportSE(URL,200000);
           // Debug mode makes the transport keep copies of the request and response text. It does
           // not change what is parsed.
           transport.debug = true;


           // Make the soapCall to webservice
           transport.call(SOAP_ACTION, envelope);

			// A fault still leaves a string in message, and that string goes to the same parser
			// below. If it is not a NewDataSet document, parsing throws and the method returns "".
			if (envelope.bodyIn instanceof SoapFault) {
				String str=((SoapFault) envelope.bodyIn).getMessage();
				message = str;
			} else {
				SoapObject result=(SoapObject)envelope.bodyIn;
				// The service returns the data set as one string property, so it is parsed by hand
				// rather than through ksoap2's object mapping.
				message = result.getPropertyAsString("HourlyCrushingResult").toString();
			}

       }

       catch (Exception ex)
           {
               Log.e("Exception",String.valueOf(ex.getMessage()));
               // Null skips the parsing block, so exc is returned unchanged.
               message=null;
           }
		if (message!=null) {
			try {
				// Each call counts its own reply: the flag, totals, hours and minutes start again.
				crushingClosed = false;
				total06A02P = total02P10P = total10P06A = 0;
				totalCrushingHour = minuts = 0;
				// The reply is encoded back to UTF-8 bytes because the pull parser reads from a
				// stream. parse() closes this stream.
				InputStream is = new ByteArrayInputStream(message.getBytes("UTF-8"));
		        XmlParser parser = new XmlParser();
		        parser.parse(is);
		        
		        // Needed to avoid dividing by zero. A positive count makes the denominator at
		        // least 60 minutes. With zero or a negative count, exc is left as it was.
		        if (totalCrushingHour > 0){
			        // Total divided by crushing minutes gives a per-minute rate, and times 60
			        // gives a per-hour rate. For example, totals of 1200 over 10 hours with minuts
			        // 30 give 1200 / 630 * 60 ≈ 114.29.
			        double crushrate = (total02P10P + total06A02P + total10P06A) /
			        		((totalCrushingHour * 60) + minuts) * 60;
					// The hourly rate is rounded first, then scaled to 24 hours and rounded again.
					// Continuing the example, 114.29 rounds to 114, and 114 * 24 = 2736, stored as
					// "2736".
					exc = String.valueOf(Math.round(Math.round(crushrate) * 24.0));
		        }
		    }
		    catch (Exception e) {
		        Log.e("Exception",String.valueOf(e.getMessage()));
		        // Also reached when a slot holds non-numeric or empty text, because parseDouble
		        // throws on it, for example on the "" that readText returns for an empty element.
		        return "";
		    } 
		}
		// Returned even when this call set nothing new, so callers can get an earlier result or
		// null.
		return exc;
	}
	
	/**
	 * Non-static inner class, so it can add directly to the enclosing instance's totals, flag and
	 * minutes. It has to be created through an ExpectedCrushingService object.
	 */
	public class XmlParser {
	    /**
	     * A null namespace in require() matches any namespace, which fits with namespace
	     * processing being turned off.
	     */
	    private final String ns = null;
	 
	    /**
	     * Closes the input stream when it returns or throws. Parse errors reach
	     * getexpectedcrushing, which logs them and returns "".
	     */
	    public void parse(InputStream in) throws XmlPullParserException, IOException{
	        try {
	            XmlPullParser parser = Xml.newPullParser();
	            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
	            // A null encoding lets the parser detect it from the XML declaration or the bytes.
	            // Here the bytes are UTF-8.
	            parser.setInput(in, null);
	            // Moves to the root start tag, skipping the prolog and whitespace, so readFeed can
	            // require NewDataSet there.
	            parser.nextTag();
	            readFeed(parser);
	        } finally {
	            in.close();
	        }
	    }
	 	 
	    /**
	     * Throws unless the document's root element is NewDataSet. It sends each Table start tag
	     * to readEntry. The loop ends at the first END_TAG that next() returns after the root
	     * start.
	     */
	    private void readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
	        parser.require(XmlPullParser.START_TAG, ns, "NewDataSet");
	       while (parser.next() != XmlPullParser.END_TAG) {
	          if (parser.getEventType() != XmlPullParser.START_TAG)
	             continue;
	          String name = parser.getName();
	          // Starts by looking for the entry tag
	          if (name.equals("Table")){
	        	  // readEntry returns with the parser on the Table's END_TAG, so the next next()
	        	  // moves on to whatever follows that row.
	        	  readEntry(parser);
	          } 
	        }
	    }
	 
	    /**
	     * Reads one row. Each known hour tag adds its value to one of three block totals and
	     * counts an hour. The first "0" marks crushing as closed. Unknown child tags are read and
	     * discarded. Ends on the Table END_TAG.
	     */
	    private void readEntry(XmlPullParser parser) throws XmlPullParserException, IOException {
	        parser.require(XmlPullParser.START_TAG, ns, "Table");
	        
	        // Every branch leaves the parser on its child's END_TAG through readText. That keeps
	        // this loop from stopping early on the child's end tag and lets it stop on the
	        // Table's.
	        while (parser.next() != XmlPullParser.END_TAG) {
	            if (parser.getEventType() != XmlPullParser.START_TAG) {
	                continue;
	            }
	            String name = parser.getName();
		            
		            // 6 AM to 2 PM
		            if (name.equals("T6_7A")){
	            		 // Has no effect when the name matched, but throws XmlPullParserException
	            		 // if the parser is not on this start tag.
	            		 parser.require(XmlPullParser.START_TAG, ns, "T6_7A");
	                     String s1 = readText(parser);
	                     // Only the exact text "0" counts as zero. "0.0" or "00" is parsed, adds
	                     // nothing, and still counts as an hour.
	                     if (!s1.equals("0")){
	                     	total06A02P = (total06A02P + Double.parseDouble(s1));
	                     	totalCrushingHour = totalCrushingHour + 1;
	                     }else{
	                     	// Unlike every later slot, a zero here only sets the flag. It does not
	                     	// reduce the hour count or record minutes, and after it no later zero
	                     	// will.
	                     	crushingClosed = true;
	                     }
		            } else 
		            if (name.equals("T7_8A")){
		            	parser.require(XmlPullParser.START_TAG, ns, "T7_8A");
			            String s2 = readText(parser);
			            if (!s2.equals("0")){
			            	total06A02P = (total06A02P + Double.parseDouble(s2));
			            	totalCrushingHour = totalCrushingHour + 1;
			            }else{
                    		// Only the first zero in a reply acts. For example, with five non-zero
                    		// hours followed by a zero, the count goes from 5 to 4 and minuts
                    		// takes the current clock minute, say 20, giving a denominator of 4 *
                    		// 60 + 20 = 260.
                    		if(!crushingClosed){
                    			crushingClosed = true;
                    			cal = GregorianCalendar.getInstance();
                                minuts = cal.get(Calendar.MINUTE);
                    			// The last counted hour is swapped for the partial minutes. If
                    			// this zero comes before any counted hour, the count drops below
                    			// zero and the guard in getexpectedcrushing stops any result.
                    			totalCrushingHour = totalCrushingHour - 1;
                    		}
			            }
		            } else 
		            if (name.equals("T8_9A")){
		            	 parser.require(XmlPullParser.START_TAG, ns, "T8_9A");
			             String s3 = readText(parser);
			             if (!s3.equals("0")){
			            	total06A02P = (total06A02P + Double.parseDouble(s3)) ;
			            	totalCrushingHour = totalCrushingHour + 1;
			             }else{
			            	 if(!crushingClosed){
			            		 crushingClosed = true;
			            		 cal = GregorianCalendar.getInstance();
			                     minuts = cal.get(Calendar.MINUTE);
			            		 totalCrushingHour = totalCrushingHour - 1;
			            	 }
			             }
		            } else
		            if (name.equals("T9_10A")){
		            	 parser.require(XmlPullParser.START_TAG, ns, "T9_10A");
			             String s4 = readText(parser);
			             if (!s4.equals("0")){
			            	total06A02P = (total06A02P + Double.parseDouble(s4)) ;
			            	totalCrushingHour = totalCrushingHour + 1;
			             }else{
			            	if(!crushingClosed){
			          		 crushingClosed = true;
			          		 cal = GregorianCalendar.getInstance();
			                 minuts = cal.get(Calendar.MINUTE);
			          		 totalCrushingHour = totalCrushingHour - 1;
			            	}
			             }
		            }  else
		            if (name.equals("T10_11A")){
		            	 parser.require(XmlPullParser.START_TAG, ns, "T10_11A");
			             String s5 = readText(parser);
			             if (!s5.equals("0")){
			            	total06A02P = (total06A02P + Double.parseDouble(s5)) ;
			            	totalCrushingHour = totalCrushingHour + 1;
			             }else{
			            	if(!crushingClosed){
			                	 crushingClosed = true;
			                	 cal = GregorianCalendar.getInstance();
                                 minuts = cal.get(Calendar.MINUTE);
			                	 totalCrushingHour = totalCrushingHour - 1;
			            	}
			            }
		            }  else 
		            if (name.equals("T11_12P")){
		            	 parser.require(XmlPullParser.START_TAG, ns, "T11_12P");
			             String s6 = readText(parser);
			             if (!s6.equals("0")){
			            	total06A02P = (total06A02P + Double.parseDouble(s6)) ;
			            	totalCrushingHour = totalCrushingHour + 1;
			             }else{
			            	if(!crushingClosed){
			                	 crushingClosed = true;
			                	 cal = GregorianCalendar.getInstance();
                                 minuts = cal.get(Calendar.MINUTE);
			                	 totalCrushingHour = totalCrushingHour - 1;
			            	}
			             }
		            }  else 
		            if (name.equals("T12_1P")){
		            	parser.require(XmlPullParser.START_TAG, ns, "T12_1P");
			            String s7 = readText(parser);
			            if (!s7.equals("0")){
			               	total06A02P = (total06A02P + Double.parseDouble(s7)) ;
			               	totalCrushingHour = totalCrushingHour + 1;
			            }else{
			            	if(!crushingClosed){
			                	 crushingClosed = true;
			                	 cal = GregorianCalendar.getInstance();
                                 minuts = cal.get(Calendar.MINUTE);
			                	 totalCrushingHour = totalCrushingHour - 1;
			            	}
			            }
		            }  else 
		            if (name.equals("T1_2P")){
		            	parser.require(XmlPullParser.START_TAG, ns, "T1_2P");
			            String s8 = readText(parser);
			            if (!s8.equals("0")){
			                total06A02P = (total06A02P + Double.parseDouble(s8)) ;
			                totalCrushingHour = totalCrushingHour + 1;
			            }else{
			               	if(!crushingClosed){
			               		crushingClosed = true;
			               		cal = GregorianCalendar.getInstance();
                                minuts = cal.get(Calendar.MINUTE);
			               		totalCrushingHour = totalCrushingHour - 1;
			               	}
			            }
		            } else
// 2 PM to 10 PM
		            if (name.equals("T2_3P")){
		            	 // Same rules as the morning slots, but the value goes to the 2 PM to 10
		            	 // PM total. The flag and hour count are shared across all three blocks.
		            	 parser.require(XmlPullParser.START_TAG, ns, "T2_3P");
			             String s = readText(parser);
			             if (!s.equals("0")){
			                total02P10P = (total02P10P + Double.parseDouble(s)) ;
			                totalCrushingHour = totalCrushingHour + 1;
			             }else{
			                if(!crushingClosed){
			                    crushingClosed = true;
			                    cal = GregorianCalendar.getInstance();
                                minuts = cal.get(Calendar.MINUTE);
			                    totalCrushingHour = totalCrushingHour - 1;
			                }
			            }
		            }  else 
		            if (name.equals("T3_4P")){
		            	 parser.require(XmlPullParser.START_TAG, ns, "T3_4P");
			             String s1 = readText(parser);
			             if (!s1.equals("0")){
			                total02P10P = (total02P10P + Double.parseDouble(s1)) ;
			                totalCrushingHour = totalCrushingHour + 1;
			             }else{
			                if(!crushingClosed){
			                    crushingClosed = true;
			                    cal = GregorianCalendar.getInstance();
                                minuts = cal.get(Calendar.MINUTE);
			                    totalCrushingHour = totalCrushingHour - 1;
			                }
			            }
		            } else
		            if (name.equals("T4_5P")){
		            	 parser.require(XmlPullParser.START_TAG, ns, "T4_5P");
			             String s2 = readText(parser);
			             if (!s2.equals("0")){
			                total02P10P = (total02P10P + Double.parseDouble(s2)) ;
			                totalCrushingHour = totalCrushingHour + 1;
			             }else{
			                if(!crushingClosed){
			                    crushingClosed = true;
			                    cal = GregorianCalendar.getInstance();
                                minuts = cal.get(Calendar.MINUTE);
			                    totalCrushingHour = totalCrushingHour - 1;
			                }
			            }
		            } else
		            if (name.equals("T5_6P")){
		            	 parser.require(XmlPullParser.START_TAG, ns, "T5_6P");
			             String s3 = readText(parser);
			             if (!s3.equals("0")){
			            	total02P10P = (total02P10P + Double.parseDouble(s3)) ;
			            	totalCrushingHour = totalCrushingHour + 1;
			             }else{
			            	if(!crushingClosed){
			              	 crushingClosed = true;
			              	 cal = GregorianCalendar.getInstance();
                             minuts = cal.get(Calendar.MINUTE);
			              	 totalCrushingHour = totalCrushingHour - 1;
			            	}
			             }
		            }  else 
		            if (name.equals("T6_7P")){
		            	parser.require(XmlPullParser.START_TAG, ns, "T6_7P");
			            String s4 = readText(parser);
			            if (!s4.equals("0")){
			            	total02P10P = (total02P10P + Double.parseDouble(s4)) ;
			            	totalCrushingHour = totalCrushingHour + 1;
			            }else{
			            	if(!crushingClosed){
			                 	 crushingClosed = true;
			                 	 cal = GregorianCalendar.getInstance();
                                 minuts = cal.get(Calendar.MINUTE);
			                 	 totalCrushingHour = totalCrushingHour - 1;
			            	}
			            }
	            	} else 
	            	if (name.equals("T7_8P")){
	            		parser.require(XmlPullParser.START_TAG, ns, "T7_8P");
	            		String s5 = readText(parser);
				        if (!s5.equals("0")){
				        	total02P10P = (total02P10P + Double.parseDouble(s5)) ;
				        	totalCrushingHour = totalCrushingHour + 1;
				        }else{
                            if(!crushingClosed){
                                crushingClosed = true;
                                cal = GregorianCalendar.getInstance();
                                minuts = cal.get(Calendar.MINUTE);
                                totalCrushingHour = totalCrushingHour - 1;
                            }
				        }
	            	}  else 
	            	if (name.equals("T8_9P")){
	            		parser.require(XmlPullParser.START_TAG, ns, "T8_9P");
	            		String s6 = readText(parser);
				        if (!s6.equals("0")){
				           	total02P10P = (total02P10P + Double.parseDouble(s6)) ;
				           	totalCrushingHour = totalCrushingHour + 1;
				        }else{
                            if(!crushingClosed){
                                crushingClosed = true;
                                cal = GregorianCalendar.getInstance();
                                minuts = cal.get(Calendar.MINUTE);
                                totalCrushingHour = totalCrushingHour - 1;
                            }
				       	}
	            	}  else 
	            	if (name.equals("T9_10P")){
	            		parser.require(XmlPullParser.START_TAG, ns, "T9_10P");
	            		String s7 = readText(parser);
				        if (!s7.equals("0")){
				        	total02P10P = (total02P10P + Double.parseDouble(s7)) ;
				        	totalCrushingHour = totalCrushingHour + 1;
				        }else{
				            if(!crushingClosed){
				            	crushingClosed = true;
				            	cal = GregorianCalendar.getInstance();
                                minuts = cal.get(Calendar.MINUTE);
				            	totalCrushingHour = totalCrushingHour - 1;
				            }
				        }
	            	} else
//10 PM to 6 AM
	            	if (name.equals("T10_11P")){
	            		// Night slots add to total10P06A. All three totals are summed before
	            		// dividing, so the split into blocks does not change the computed rate.
	            		parser.require(XmlPullParser.START_TAG, ns, "T10_11P");
	            		String s = readText(parser);
				        if (!s.equals("0")){
				        	total10P06A = (total10P06A + Double.parseDouble(s)) ;
				        	totalCrushingHour = totalCrushingHour + 1;
				        }else{
				            if(!crushingClosed){
				                crushingClosed = true;
				                cal = GregorianCalendar.getInstance();
                                minuts = cal.get(Calendar.MINUTE);
				                totalCrushingHour = totalCrushingHour - 1;
				            }
				        }
	            	} else
	            	if (name.equals("T11_12A")){
	            		parser.require(XmlPullParser.START_TAG, ns, "T11_12A");
	            		String s1 = readText(parser);
		    			if (!s1.equals("0")){
		    				total10P06A = (total10P06A + Double.parseDouble(s1)) ;
		    				totalCrushingHour = totalCrushingHour + 1;
		    			}else{
		    				if(!crushingClosed){
		    					crushingClosed = true;
		    					cal = GregorianCalendar.getInstance();
                                minuts = cal.get(Calendar.MINUTE);
		                    	totalCrushingHour = totalCrushingHour - 1;
		                	}
		    			}
	            	} else
	            	if (name.equals("T12_1A")){
	            		parser.require(XmlPullParser.START_TAG, ns, "T12_1A");
	            		String s2 = readText(parser);
		            	if (!s2.equals("0")){
		            		total10P06A = (total10P06A + Double.parseDouble(s2)) ;
			    			totalCrushingHour = totalCrushingHour + 1;
			    		}else{
			                if(!crushingClosed){
			                    crushingClosed = true;
			                    cal = GregorianCalendar.getInstance();
                                minuts = cal.get(Calendar.MINUTE);
			                    totalCrushingHour = totalCrushingHour - 1;
			                }
			    		}
	            	} else
	            	if (name.equals("T1_2A")){
	            		parser.require(XmlPullParser.START_TAG, ns, "T1_2A");
	            		String s3 = readText(parser);
			    		if (!s3.equals("0")){
			    			total10P06A = (total10P06A + Double.parseDouble(s3)) ;
			    			totalCrushingHour = totalCrushingHour + 1;
			    		}else{
                            if(!crushingClosed){
                                crushingClosed = true;
                                cal = GregorianCalendar.getInstance();
                                minuts = cal.get(Calendar.MINUTE);
                                totalCrushingHour = totalCrushingHour - 1;
                            }
			    		}
	            	} else
	            	if (name.equals("T2_3A")){
	            		parser.require(XmlPullParser.START_TAG, ns, "T2_3A");
	            		String s4 = readText(parser);
	                	if (!s4.equals("0")){
	                		total10P06A = (total10P06A + Double.parseDouble(s4)) ;
	                		totalCrushingHour = totalCrushingHour + 1;
	                	}else{
                            if(!crushingClosed){
                                crushingClosed = true;
                                cal = GregorianCalendar.getInstance();
                                minuts = cal.get(Calendar.MINUTE);
                                totalCrushingHour = totalCrushingHour - 1;
                            }
	                	}
	            	}  else 
	            	if (name.equals("T3_4A")){
	            		parser.require(XmlPullParser.START_TAG, ns, "T3_4A");
	            		String s5 = readText(parser);
             			if (!s5.equals("0")){
             				total10P06A = (total10P06A + Double.parseDouble(s5)) ;
             				totalCrushingHour = totalCrushingHour + 1;
             			}else{
                            if(!crushingClosed){
                                crushingClosed = true;
                                cal = GregorianCalendar.getInstance();
                                minuts = cal.get(Calendar.MINUTE);
                                totalCrushingHour = totalCrushingHour - 1;
                            }
             			}
             		}  else 
             		if (name.equals("T4_5A")){	
             			parser.require(XmlPullParser.START_TAG, ns, "T4_5A");
             			String s6 = readText(parser);
                 		if (!s6.equals("0")){
                 			total10P06A = (total10P06A + Double.parseDouble(s6)) ;
                 			totalCrushingHour = totalCrushingHour + 1;
                 		}else{
                            if(!crushingClosed){
                                crushingClosed = true;
                                cal = GregorianCalendar.getInstance();
                                minuts = cal.get(Calendar.MINUTE);
                                totalCrushingHour = totalCrushingHour - 1;
                            }
                 		}
             		}  else 
             		if (name.equals("T5_6A")){
             			parser.require(XmlPullParser.START_TAG, ns, "T5_6A");
             			String s7 = readText(parser);
                 		if (!s7.equals("0")){
                 			total10P06A = (total10P06A + Double.parseDouble(s7)) ;
                 			totalCrushingHour = totalCrushingHour + 1;
                 		}else{
                            if(!crushingClosed){
                                crushingClosed = true;
                                cal = GregorianCalendar.getInstance();
                                minuts = cal.get(Calendar.MINUTE);
                                totalCrushingHour = totalCrushingHour - 1;
                            }
              			}
             		} else {
	            	// Any other child element, such as a year or id column, is read and ignored. A
	            	// child that has its own child elements would not be skipped as a whole by
	            	// readText.
	            	parser.require(XmlPullParser.START_TAG, ns, name);
	                readText(parser);
             		}
	        }
		}
			 
	    /**
	     * Returns an element's text, or "" when the element is empty. In both cases it leaves the
	     * parser on that element's END_TAG, which the loops in readFeed and readEntry rely on.
	     */
	    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
	    	 String result = "";
             // For an empty element next() returns END_TAG right away, so the parser is already in
             // place and the text stays "".
             if (parser.next() == XmlPullParser.TEXT) {
	            result = parser.getText();
	            // Moves from the text to the closing tag. It throws if the element has mixed
	            // content, such as a child tag after the text.
	            parser.nextTag();
             }
             return result;
	     }
	}
}
