/*
 * Contract for a screen that can open the city selection step.
 */
package lb.com.ali.nooreddine.ultimateweather.intorductionmvp;

public interface IntroductionSplashInterface {
    void openSelectCity();
}
