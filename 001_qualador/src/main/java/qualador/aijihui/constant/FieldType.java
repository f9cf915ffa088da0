/*
 * Gives each form field kind an integer code through getValue. The codes run 1 to 20 and no
 * constant has 8, so they cannot be derived from the ordinal.
 */
package qualador.aijihui.constant;

public enum FieldType {

    //PATTERN 1: contact ,2:mobile,3:email,4:password,5:companyName,6:licenseImage

    联系人(1),手机(2),邮箱(3),密码(4),公司名称(5),营业执照(6),详细地址(7),
    银行账户(9),开户行(10),商户名(11),银行户名(12),所在区域(13),
    身份证(14),法人(15), 店名(16),门店面积(17),销售规模(18),门店详细地址(19),
    法人联系方式(20);


    private FieldType(Integer value) {
        this.value = value;
    }

    private Integer value = 0;

    public Integer getValue() {
        return value;
    }
}
