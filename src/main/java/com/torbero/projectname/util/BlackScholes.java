/*
 * Prices options under Black-Scholes: each price method builds d1, takes d2 as d1 minus
 * sigma*sqrt(T), and weights spot and discounted strike by the normal distribution function; vega
 * uses the normal density at d1.
 */
package com.torbero.projectname.util;

/**
 * Black-Scholes 模型（无分红）
 */
public class BlackScholes {

    public static double callPrice(double S, double K, double T, double r, double sigma) {
        double d1 = d1(S, K, T, r, sigma);
        double d2 = d1 - sigma * Math.sqrt(T);
        return S * cdf(d1) - K * Math.exp(-r * T) * cdf(d2);
    }

    public static double putPrice(double S, double K, double T, double r, double sigma) {
        double d1 = d1(S, K, T, r, sigma);
        double d2 = d1 - sigma * Math.sqrt(T);
        // Uses N(-d2) and N(-d1), so call minus put equals S - K*exp(-r*T), the parity CalcTest
        // checks.
        return K * Math.exp(-r * T) * cdf(-d2) - S * cdf(-d1);
    }

    public static double vega(double S, double K, double T, double r, double sigma) {
        double d1 = d1(S, K, T, r, sigma);
        return S * Math.sqrt(T) * Math.exp(-d1 * d1 / 2) / Math.sqrt(2 * Math.PI);
    }

    private static double d1(double S, double K, double T, double r, double sigma) {
        return (Math.log(S / K) + (r + sigma * sigma / 2) * T) / (sigma * Math.sqrt(T));
    }

    /**
     * Standard normal distribution function (Abramowitz-Stegun 26.2.17, error below 7.5e-8).
     */
    private static double cdf(double x) {
        // The approximation holds for x >= 0, so negatives are reflected through symmetry, one
        // level deep.
        if (x < 0) {
            return 1 - cdf(-x);
        }
        double t = 1 / (1 + 0.2316419 * x);
        double poly = t * (0.319381530 + t * (-0.356563782 + t * (1.781477937 + t * (-1.821255978 + t * 1.330274429))));
        return 1 - Math.exp(-x * x / 2) / Math.sqrt(2 * Math.PI) * poly;
    }
}
