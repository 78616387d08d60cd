<?xml version="1.0" encoding="UTF-8"?>
<wml>
 <card id="login" title="用户登录" nav="reset">
  <p>请输入用户名和密码</p>
  <p><input type="text" name="username" title="用户名" maxlength="20"/></p>
  <p><input type="password" name="password" title="密码" minlength="6" maxlength="20"/></p>
  <anchor>登录<go href="https://mbs.bank.example/MbcGate/LOGNLogin.do" method="post"><postfield name="username" value="$(username)"/><postfield name="password" value="$(password)"/></go></anchor>
 </card>
</wml>
