/*
 * Declares no methods, so it places no requirements on implementers.
 */
package lb.com.ali.nooreddine.ultimateweather.http;

public interface RestInterface {

}
