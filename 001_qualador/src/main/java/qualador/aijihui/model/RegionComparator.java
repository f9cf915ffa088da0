/*
 * Orders Region objects ascending by getLft, placing null regions after all others and returning 0
 * when both lft values are equal; the raw Comparator casts each argument, so a non-Region throws
 * ClassCastException.
 */
package qualador.aijihui.model;

import qualador.aijihui.extendmodel.common.Region;

import java.util.Comparator;

public class RegionComparator implements Comparator {


    @Override
    public int compare(Object o, Object t1) {
        int result=0;
        Region region=(Region)o;
        Region region1=(Region)t1;
        if(region==null&&region1==null){
            return result;
        }

        if(region==null){
            result=1;
        }else if(region1==null){
            result=-1;
        }
        else if(!region.getLft().equals(region1.getLft())){
            if(region.getLft()>region1.getLft()){
                result=1;
            }else if(region.getLft()<region1.getLft()){
                result=-1;
            }
        }
        return result;
    }
}
