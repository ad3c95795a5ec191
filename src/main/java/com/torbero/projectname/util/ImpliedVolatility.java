package com.torbero.projectname.util;

/**
 * 隐含波动率计算示例
 */
public class ImpliedVolatility {

    public static void main(String[] args) {
        // 示例参数
        double S = 1.972;       // 标的价格
        double K = 2.0;       // 行权价
        double T = 0.07392197102308273;       // 到期时间 (年)
        double r = 0.019;      // 无风险利率
        double marketPrice = 0.0712; // 市场期权价格

        boolean isCall = false; // true=认购，false=认沽

        // 用牛顿-拉夫逊法求解隐含波动率
        double ivNewton = newtonRaphsonIV(S, K, T, r, marketPrice, isCall, 1e-3, 100);
        System.out.printf("牛顿迭代法 IV = %.4f (%.2f%%)\n", ivNewton, ivNewton * 100);

        // 用二分法求解隐含波动率
        double ivBisection = bisectionIV(S, K, T, r, marketPrice, isCall, 1e-3, 100);
        System.out.printf("二分法 IV = %.4f (%.2f%%)\n", ivBisection, ivBisection * 100);
        
    }

    /**
     * 牛顿-拉夫逊法计算隐含波动率
     * @param S 标的价格
     * @param K 行权价
     * @param T 到期时间 (年)
     * @param r 无风险利率
     * @param marketPrice 市场价格
     * @param isCall 是否认购
     * @param tol 容差
     * @param maxIter 最大迭代次数
     * @return 隐含波动率
     */
    public static double newtonRaphsonIV(double S, double K, double T, double r, double marketPrice,
                                         boolean isCall, double tol, int maxIter) {
        double sigma = 0.5; // 初始猜测波动率
        for (int i = 0; i < maxIter; i++) {
            double price = isCall ? BlackScholes.callPrice(S, K, T, r, sigma) :
                    BlackScholes.putPrice(S, K, T, r, sigma);
            double vega = BlackScholes.vega(S, K, T, r, sigma);

            double diff = price - marketPrice;
            if (Math.abs(diff) < tol) {
                return sigma;
            }
            sigma -= diff / vega;
        }
        return sigma;
    }

    /**
     * 二分法计算隐含波动率
     * @param S 标的价格
     * @param K 行权价
     * @param T 到期时间 (年)
     * @param r 无风险利率
     * @param marketPrice 市场价格
     * @param isCall 是否认购
     * @param tol 容差
     * @param maxIter 最大迭代次数
     * @return 隐含波动率
     */
    public static double bisectionIV(double S, double K, double T, double r, double marketPrice,
                                     boolean isCall, double tol, int maxIter) {
        double low = 0.001;  // 最小波动率
        double high = 5.0;   // 最大波动率
        for (int i = 0; i < maxIter; i++) {
            double mid = (low + high) / 2.0;
            double price = isCall ? BlackScholes.callPrice(S, K, T, r, mid) :
                    BlackScholes.putPrice(S, K, T, r, mid);

            double diff = price - marketPrice;
            if (Math.abs(diff) < tol) {
                return mid;
            }
            if (diff > 0) {
                high = mid;
            } else {
                low = mid;
            }
        }
        return (low + high) / 2.0;
    }
}
