/*
 * Integer fraction arithmetic on numerator and denominator pairs carried in int arrays or strings:
 * conversion between mixed and improper forms, reduction by the greatest common divisor, and
 * addition. No state is shared, and several methods print intermediate values to standard output.
 */
package ralvetec.app.utils;

public class Fracciones {

    /**
     * Treats c as the whole part of c a/b, so calc(1, 4, 2) computes 2*4+1 = 9 and returns {9, 4,
     * 2}. If b or c is 0, the inputs come back as {a, b, c}.
     */
    public int[] calc(int a, int b, int c){
        int i;
        int[] mta = new int[3];
        if (c != 0 && b != 0){
            i = c * b + a;
            System.out.println("Fraction ::  "+i+"/"+b);
            mta[0]=i;
            mta[1]=b;
            mta[2]=c;
        }else {
            System.out.println("Fraction ::  "+a+"/"+b);
            mta[0]=a;
            mta[1]=b;
            mta[2]=c;
        }
        return mta;
    }

    /**
     * A zero denominator returns the numerator alone. Otherwise (9, 4) gives "2 1/4", (3, 4) gives
     * "3/4", and an exact multiple such as (8, 4) returns "8/4".
     */
    public String mixConversion(int numerator,int denominator){
        int totalInt;
        int totalNum;
        if (denominator == 0){
            return String.valueOf(numerator);
        }
        totalInt = (numerator/denominator);
        totalNum = (numerator%denominator);
        System.out.println(":::::: Mixed Conversion :::::");
        String result;
        if (numerator >= denominator){
            if (totalNum == 0){
                result = numerator+"/"+denominator;
                System.out.println(totalNum+"/"+denominator);
            }else{
                result = totalInt+" "+totalNum+"/"+denominator;
                System.out.println(totalInt+" "+totalNum+"/"+denominator);
            }
        }else{
            result = totalNum+"/"+denominator;
            System.out.println(totalNum+"/"+denominator);
        }

        return result;
    }

    /**
     * For reduce(6, 8), the pair mcd, b goes 6,8 then 8,6 then 6,2 then 2,0, so mcd is 2 and the
     * result is {3, 4}. u and d must not both be 0, or the division throws ArithmeticException.
     */
    public int[] reduce(int u, int d){
        int[] arr = new int[2];
        // Euclid's algorithm: mcd ends up as the greatest common divisor
        int mcd = u;
        int b = d, r;
        while (b != 0) {
            r = mcd % b;
            mcd = b;
            b = r;
        }
        int uReduce = 0;
        int dReduce = 0;
        uReduce = u/mcd;
        dReduce = d/mcd;
        arr[0] = uReduce;
        arr[1] = dReduce;
        return arr;
    }

    /**
     * Returns {remainder, denominator, whole}: (9, 4) gives {1, 4, 2}, (8, 4) gives {0, 0, 2} and
     * (3, 4) gives {3, 4, 0}. A zero denominator throws ArithmeticException.
     */
    public int[] simplificar(int numerator, int denominator){
        int totalInt;
        int totalNum;
        int[] arr = {0, 0, 0};
        totalInt = (numerator/denominator);
        totalNum = (numerator%denominator);
        System.out.println(":::::: Mixed Conversion :::::");

        if (numerator >= denominator){
            if (totalNum == 0){
                arr[2]= totalInt;
            }else{
                arr[0] = totalNum;
                arr[1] = denominator;
                arr[2] = totalInt;
            }
        }else{
            arr [0] = numerator;
            arr [1] = denominator;
        }

        return arr;
    }

    /**
     * Cross-multiplies without reducing, so 1/2 + 1/3 gives {5, 6}; the int products can overflow.
     * If a denominator is 0, {u1, d1} comes back when d1 is nonzero, otherwise {u2, d2}.
     */
    public int[] sumFrac(int u1, int d1, int u2, int d2){
        int up;
        int down;
        int[] arr = new int[2];
        if (d1 != 0 && d2 != 0){
            up = (u1 * d2) + (d1 * u2);
            down = d1 * d2;
            arr[0] = up;
            arr[1] = down;
        }else {
            if (d1 != 0){
                arr[0] = u1;
                arr[1] = d1;
            }else {
                arr[0] = u2;
                arr[1] = d2;
            }

        }

        return arr;
    }
}
