/*
 * Ranks VenderGroup objects ascending as other statuses, then 启用中, 待审核, 审核失败, with null groups
 * last; it compares each status to AccountState codes with equals, so both statuses must be
 * non-null.
 */
package qualador.aijihui.model;

import qualador.aijihui.accountstatus.AccountState;
import qualador.aijihui.extendmodel.vendergroup.VenderGroup;

import java.util.Comparator;

public class VenderGroupComparator implements Comparator {

    @Override
    public int compare(Object o, Object o1) {

        int result=0;
        VenderGroup vendergroup=(VenderGroup)o;
        VenderGroup vendergroup2=(VenderGroup)o1;
        if(vendergroup==null&&vendergroup2==null){
            return result;
        }else if(vendergroup==null){
            result=1;
        }
        else if (vendergroup2==null){
            result=-1;
        }
       else if(!vendergroup.getVenderGroupStatus().equals(vendergroup2.getVenderGroupStatus())){
            // Checks run from the latest-sorting code down; example: 待审核 against 启用中 skips the
            // 审核失败 tests and returns 1 at the 待审核 test, while statuses matching no code return 0.
            if (vendergroup.getVenderGroupStatus().equals(AccountState.审核失败.getCode())) {
                result=1;
            }else if (vendergroup2.getVenderGroupStatus().equals(AccountState.审核失败.getCode())) {
                result=-1;
            }else if (vendergroup.getVenderGroupStatus().equals(AccountState.待审核.getCode())) {
                result=1;
            }else if (vendergroup2.getVenderGroupStatus().equals(AccountState.待审核.getCode())) {
                result=-1;
            }else if (vendergroup.getVenderGroupStatus().equals(AccountState.启用中.getCode())) {
                result=1;
            }else if (vendergroup2.getVenderGroupStatus().equals(AccountState.启用中.getCode())) {
                result=-1;
            }
        }
        return result;
    }
}
